/*
 * Follows the start path that the launcher intent takes: SplashActivity, then either the guide or
 * home, then the home tabs. Each test builds the splash screen from the package's launch intent,
 * advances the looper 2500 ms past the splash, and builds the next started activity. A stored
 * launched version decides whether the guide appears: checkVersionChanged leads straight to home.
 * Launch links are passed as ACTION_VIEW data on the same intent and must steer home to a tab.
 * Screenshots are written along the way.
 */
package com.solvero.clcwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.clcwapp.main_menu.GuideActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start path from the manifest's launcher: splash, the guide on the first start of a version,
 * home; the README's start command runs this class and keeps a PNG of each screen.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** What the launcher does: the package's MAIN/LAUNCHER intent, optionally carrying a link. */
    private static Activity launch(Uri link) {
        // Gets the MAIN/LAUNCHER intent from the package manager, as the launcher would; a link
        // turns it into an ACTION_VIEW intent with the link as data.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("screen: " + splash.getClass().getName());
        return splash;
    }

    @Test
    public void firstStartShowsTheGuideThenHome() throws Exception {
        // Overwrites the stored launched version; the test then expects the guide, so the splash
        // treats this as a first start.
        SharedPreferences.putString("shared_key_launched_version", "");
        AppTestSupport.screenshot(launch(null), "1-splash");
        // Advances the looper past the splash delay so that the splash starts the next screen.
        AppTestSupport.idleFor(2500);

        Activity guide = AppTestSupport.follow();
        assertTrue(guide instanceof GuideActivity);
        AppTestSupport.screenshot(guide, "2-guide");
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(4, false);
        // Moves to page 4 and lets the move settle before tv_ok is tapped.
        AppTestSupport.idleFor(100);
        guide.findViewById(R.id.tv_ok).performClick();

        Activity home = AppTestSupport.follow();
        assertTrue(home instanceof HomeActivity);
        AppTestSupport.waitForText(home, "牛人说");
        AppTestSupport.screenshot(home, "3-home");
        // the other tabs; "我的" asks a logged-out user to log in
        String[] names = {"3-home", "4-car-life", "5-tool-box", "6-community"};
        ViewGroup tabs = home.findViewById(R.id.main_tab_layout);
        // Starts at 1 because tab 0 was already captured as "3-home"; with four names, tabs 1 to 3
        // are captured.
        for (int i = 1; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            AppTestSupport.idleFor(1000);
            AppTestSupport.screenshot(home, names[i]);
        }
        tabs.getChildAt(HomeActivity.TAB_MINE).performClick();
        AppTestSupport.screenshot(AppTestSupport.follow(), "7-login");
    }

    @Test
    public void laterStartGoesStraightHome() throws Exception {
        // Records this version as launched, so the splash skips the guide.
        AppConfigAction.checkVersionChanged();
        AppTestSupport.screenshot(launch(null), "later-1-splash");
        AppTestSupport.idleFor(2500);
        Activity home = AppTestSupport.follow();
        assertTrue(home instanceof HomeActivity);
        AppTestSupport.screenshot(home, "later-2-home");
    }

    @Test
    public void launchLinkRunsItsTodoOnceHomeIsOpen() throws Exception {
        AppConfigAction.checkVersionChanged();
        // The test expects a link of type 10 to leave home on the car-life tab.
        launch(Uri.parse("clcwapp://appapi.solvero.com.cn/openApp/link?jsonData=" + Uri.encode("{\"type\":10}")));
        AppTestSupport.idleFor(2500);

        Activity home = AppTestSupport.follow();
        assertEquals(HomeActivity.TAB_CAR_LIFE, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void launchLinkToACommunitySubTabOpensItOnAColdStart() throws Exception {
        AppConfigAction.checkVersionChanged();
        launch(Uri.parse("clcwapp://appapi.solvero.com.cn/openApp/link?jsonData=" + Uri.encode("{\"type\":12,\"data\":{\"tab_index\":1}}")));
        AppTestSupport.idleFor(2500);

        // Builds home directly from the started intent instead of calling follow, so the
        // controller is kept for the pause and resume below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        AppTestSupport.idleFor(0);
        home.pause().resume(); // the todo has ended: a later resume navigates no more
        AppTestSupport.idleFor(0);
        Fragment community = home.get().getSupportFragmentManager().getFragments().get(HomeActivity.TAB_EXPERT);
        // The community fragment's second child page holds the inner pager that tab_index 1 should
        // select.
        ViewPager questions = community.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_pager);
        assertEquals(HomeActivity.TAB_EXPERT, ((ViewPager) home.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.viewpager_bbs)).getCurrentItem());
        assertEquals(1, questions.getCurrentItem());
    }
}
