/*
 * Builds BaseActivity subclasses under Robolectric to check the common title, back handling, the
 * net-error overlay, listener callbacks and permission requests. Screen places a content layout
 * under the common title and counts reloadData calls. Home reports itself as the home screen, so
 * back presses on it follow the press-twice-to-exit rule. The back-press test moves the main
 * looper clock between presses. Permission results go back through onRequestPermissionsResult with
 * the request codes the manager chose.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.appbase.util.security.PermissionManager;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base screen: common title, back handling, net-error overlay, listeners and permissions. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.solvero.appbase.ui") // so the back-press window reads the looper clock
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        /**
         * Counted after the base reloadData has run, so it records each call that reached the base
         * class.
         */
        int reloads;

        @Override
        protected int getContentLayoutIdUseCommonTitle() {
            return R.layout.page_detail_footer_layout;
        }

        @Override
        public void reloadData() {
            // The base behaviour is kept; the override only adds the count.
            super.reloadData();
            reloads++;
        }
    }

    public static class Home extends Screen {
        @Override
        public boolean isHomeActivity() {
            return true;
        }
    }

    /** Records the permission results it is given. */
    static class Answer implements PermissionManager.PermissionsListener {
        /**
         * Results are kept in arrival order, either "granted" or "denied" followed by the denied
         * names.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onPermissionsGranted() {
            results.add("granted");
        }

        @Override
        public void onPermissionsDenied(String[] denied) {
            results.add("denied " + Arrays.toString(denied));
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        TestSupport.clearTodo();
    }

    /**
     * Calls onKeyDown directly, the path that BaseActivity's back handling is checked on.
     */
    private static void pressBack(BaseActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void contentSitsUnderTheCommonTitleWhoseBackButtonFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setActivityTitle("我的爱车");
        assertEquals("我的爱车", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // tv_text comes from page_detail_footer_layout; finding it inside frame_content shows that
        // the content layout sits in the frame under the title.
        assertNotNull(screen.findViewById(R.id.frame_content).findViewById(R.id.tv_text));

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsOnTheHomeScreenFinishesEveryScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the looper clock starts near 0
        // The first press only arms the exit and shows the toast.
        pressBack(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2500 ms is past the two-second window, so the next press counts as a new first press and
        // restarts the window instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        pressBack(home);
        assertFalse(home.isFinishing());

        // 1500 ms after the previous press is inside the window, so this press finishes home and
        // every other open screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        pressBack(home);
        assertTrue(home.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void netErrorOverlayIsRemovedWhenReloading() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        FrameLayout content = screen.findViewById(R.id.frame_content);
        screen.showNetError();
        // The overlay is added as a second child of the content frame; the content stays as child
        // 0.
        assertEquals(2, content.getChildCount());

        // The refresh button on the overlay both calls reloadData once and removes the overlay.
        content.getChildAt(1).findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, screen.reloads);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void listenersHearResumePauseAndDestroy() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        final List<String> events = new ArrayList<>();
        // SimpleBaseActivityListener lets the test override only the three callbacks it checks.
        controller.get().addActivityListener(new SimpleBaseActivityListener() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onDestroy() {
                events.add("destroy");
            }
        });
        // setup has already resumed the screen before the listener is added, so the first event
        // heard is a pause; stop adds nothing because onStop is not overridden.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), events);
    }

    @Test
    public void grantedPermissionAnswersAtOnceAndRequestsTakeIncreasingCodes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Answer camera = new Answer();
        Answer contacts = new Answer();
        Answer location = new Answer();
        PermissionManager permissions = screen.getPermissionManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so the listener is answered at once and the call returns
        // true.
        assertTrue(permissions.requestPermissions(camera, Manifest.permission.CAMERA));
        assertEquals(Arrays.asList("granted"), camera.results);

        // Not granted, so a system request goes out with code 0 and the call returns false; the
        // answer waits for onRequestPermissionsResult.
        assertFalse(permissions.requestPermissions(contacts, Manifest.permission.READ_CONTACTS));
        assertEquals(0, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(permissions.requestPermissions(location, Manifest.permission.ACCESS_FINE_LOCATION));
        // Each request takes the next code, so the second one asks with 1.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Only the denied name is passed, inside an array.
        assertEquals(Arrays.asList("denied [" + Manifest.permission.READ_CONTACTS + "]"), contacts.results);
        // asked while the contacts request was still open, so the platform answered it at once
        // with empty arrays, which grant nothing
        assertEquals(Arrays.asList("denied []"), location.results);
    }
}
