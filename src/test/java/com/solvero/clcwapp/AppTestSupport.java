package com.solvero.clcwapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_setting.UpgradeDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would: follows the activities it starts, logs in through the real login, reads the screen. */
public final class AppTestSupport {
    public static final String DEMO_PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    /** Each test starts with xUtils on its own Application, nobody logged in and no screen or offer left over. */
    public static void reset() throws Exception {
        TestSupport.bindXutils();
        // screens of earlier tests were never destroyed, so they are still registered
        Field activities = ActivityCollector.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        UserAccount.hasLoginModel();
        // a splash of an earlier test may have left an upgrade offer for the next home screen
        UpgradeDialog.pendingVersion = null;
    }

    /** Builds the activity the app started last, the way Android would start it, and runs it to resumed. */
    public static Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + target.getName());
        return activity;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void login() throws Exception {
        final boolean[] done = new boolean[1];
        AccountApi.login(DEMO_PHONE, PASSWORD, new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                done[0] = true;
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                throw new AssertionError("login failed: " + result);
            }
        });
        TestSupport.idleUntil(() -> done[0]);
        assertNotNull(UserAccount.loadLoginModel());
    }

    /** Every text shown under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Every text the list shows when scrolled through from top to bottom. */
    public static List<String> listTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            collect(list, texts);
        }
        return texts;
    }

    /** Waits on the main looper until the screen shows the text. */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        TestSupport.idleUntil(() -> texts(root).stream().anyMatch(t -> t.contains(text)));
    }

    /** Saves a PNG of the activity's window under target/screens (needs GraphicsMode NATIVE to show anything). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
