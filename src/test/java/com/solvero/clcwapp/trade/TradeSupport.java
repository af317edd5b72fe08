/*
 * Shared helpers for the trade tests on top of Robolectric: they make accounts on the test server,
 * run API calls to completion, start screens the way the app does and drive the shown views by
 * text. Screens are reached in two steps. First a start through the app's router or a tap, then
 * follow, which takes the next started intent and builds its activity. nextStarted consumes the
 * intent, so each start can be followed only once. Taps and follows idle the main looper
 * afterwards so posted work runs before the caller checks the result.
 */
package com.solvero.clcwapp.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.testhost.AppTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** Accounts of one's own, screens opened the way the app opens them, taps on what is shown. */
final class TradeSupport {
    /**
     * Keeps phone numbers distinct within one run even when two are made in the same second.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private TradeSupport() {
    }

    /** A new account made through the register screen's SMS code and register calls; it stays logged in. */
    static String registerFreshUser() throws Exception {
        // The number is 137, then the epoch seconds modulo 10000 padded to four digits, then the
        // counter padded to four; at 1700000123 seconds and the third call this gives 13701230003.
        String phone = String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, SEQ.incrementAndGet());
        call(cb -> HttpClient.post(ApiRequests.getValidateCode(phone, ValidateCodeType.REGISTER), cb));
        // The code is read from the test server's record of the last SMS sent to this phone, so
        // the code request must have finished, which call ensures.
        call(cb -> AccountApi.register(phone, "123456", AppTestRunner.SERVER.lastSmsCode(phone), "", cb));
        return phone;
    }

    static void login(String phone) throws Exception {
        // Uses the same fixed password registerFreshUser sets.
        call(cb -> AccountApi.login(phone, "123456", cb));
    }

    /** Runs a request and idles until it succeeds. */
    static void call(Consumer<HttpCallBackListener> request) throws Exception {
        // An array, so the anonymous listener can set a flag that the lambda below reads.
        boolean[] done = new boolean[1];
        request.accept(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                done[0] = true;
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // Throwing inside the callback fails the test with the server's message instead of
                // leaving it waiting on a flag that would never be set.
                throw new AssertionError(result.getMessage());
            }
        });
        TestSupport.idleUntil(() -> done[0]);
    }

    /** Starts a page through JsPageRouter and builds the activity that start asked for. */
    static ActivityController<? extends Activity> open(Class<? extends Activity> page, Object... params) throws Exception {
        // Started with the application context, so the start is recorded on the application's
        // shadow, where nextStarted reads it.
        JsPageRouter.startJsActivity(RuntimeEnvironment.getApplication(), page, params);
        return follow();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> follow() throws Exception {
        Intent intent = nextStarted();
        // The class is loaded from the intent's component, so the built activity is whatever the
        // start named, which may differ from the page asked for.
        Class<?> target = Class.forName(page(intent));
        // Built with the start intent so the activity sees its extras; setup takes it through
        // create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<Activity>) target, intent).setup();
        // Lets work the activity posted while starting up run before the caller inspects it.
        AppTestSupport.idleFor(0);
        return controller;
    }

    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means nothing was started since the last read.
        assertNotNull("no activity was started", intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> input(Intent intent) {
        // Page parameters travel as one serializable map under input_data.
        return (HashMap<String, Object>) intent.getSerializableExtra("input_data");
    }

    static String page(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The intent opens the page with these page parameters ("key=value|key=value"). */
    static void assertOpened(Intent intent, Class<?> page, String params) {
        assertEquals(page.getName(), page(intent));
        for (String pair : params.split("\\|")) {
            // The limit of 2 keeps any later '=' in the value, so a URL with a query survives; an
            // empty value such as carnumber= expects an empty string, while a key missing from the
            // map reads as "null".
            String[] kv = pair.split("=", 2);
            assertEquals(page.getSimpleName() + " " + kv[0], kv[1], String.valueOf(input(intent).get(kv[0])));
        }
    }

    /** Taps the first shown view with this text (or its clickable parent). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // Text views inside a clickable row are not clickable themselves, so the loop climbs to
        // the row; if nothing clickable is found it stops at the top view and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestSupport.idleFor(0);
    }

    static View find(View view, String text) {
        // A view that is not visible hides its whole subtree, so only shown text can be found; the
        // text must match exactly.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Depth-first over children in order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static void tapDialog(String button) {
        // Searches only the latest dialog's window, so a page view with the same text is never
        // picked.
        tap(dialog().getWindow().getDecorView(), button);
    }
}
