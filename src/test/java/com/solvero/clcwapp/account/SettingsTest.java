/*
 * Logs in the demo account, opens settings, and taps rows found by title with waitRow. page and
 * webPage fetch over HTTP the URL a web view last loaded, so tests check the served HTML rather
 * than rendered content; other test classes reuse webPage. The logout test reaches settings from
 * the home screen's Mine tab and checks that home returns to its first tab.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_setting.SettingActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 设置: check for updates, clear the cache, about us, log out. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    /**
     * Each test assigns this before calling row.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.login();
    }

    private View row(String title) throws InterruptedException {
        return waitRow(list(settings), title);
    }

    /** What a browser gets for the url (it sends spaces as %20). */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the page's web view loaded. */
    static String webPage(Activity a) throws Exception {
        // Requires the activity to have a WebView with id web_view.
        return page(shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void checkForUpdatesOffersTheServersNewerVersion() throws Exception {
        settings = open(SettingActivity.class).get();
        tap(row("检查更新"));
        // The update check answers asynchronously, so the test waits for an alert dialog whose
        // text includes the server's release notes.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shown(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("新增违章代缴"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsWhatWasFreed() throws Exception {
        // 3 MB of zeros in the cache dir ensures the cache size shown is not 0M.
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getCacheDir() + "/big.tmp")) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        settings = open(SettingActivity.class).get();
        // The size is read before clearing because the toast repeats it after 清除.
        String size = text(row("清除缓存"), R.id.tv_value);
        assertNotEquals("0M", size);
        tap(row("清除缓存"));
        assertEquals("清除" + size, toast());
        // Waits until the row shows 0M after clearing.
        row("0M");
    }

    @Test
    public void aboutUsShowsTheAboutPage() throws Exception {
        settings = open(SettingActivity.class).get();
        tap(row("关于我们"));
        assertTrue(webPage(next().get()).contains("最新版本：1.1.0"));
    }

    @Test
    public void logoutFromTheMineTabLandsOnHomeLoggedOut() throws Exception {
        // Home is built directly so the Mine tab and its fragment can be driven.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) home.get().findViewById(R.id.main_tab_layout)).getChildAt(HomeActivity.TAB_MINE).performClick();
        ViewPager tabs = home.get().findViewById(R.id.viewpager);
        assertEquals(HomeActivity.TAB_MINE, tabs.getCurrentItem());
        View mine = home.get().getSupportFragmentManager().getFragments().get(HomeActivity.TAB_MINE).getView();
        // The Mine fragment's view may lay out later, so the test waits for its settings entry.
        until(() -> mine.findViewById(R.id.tv_setting) != null);
        mine.findViewById(R.id.tv_setting).performClick();
        // Home is paused while settings is in front, as when a new screen covers it.
        home.pause();
        settings = next().get();
        tap(row("退出登录"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("退出登录成功", toast());
        assertNull(UserAccount.loadLoginModel());
        assertTrue(settings.isFinishing());
        // On resume, home is expected to switch back from the Mine tab to the home tab.
        home.resume();
        idle();
        assertEquals(HomeActivity.TAB_HOME, tabs.getCurrentItem());
    }
}
