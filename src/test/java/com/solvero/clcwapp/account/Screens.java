package com.solvero.clcwapp.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.testhost.AppTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.util.Objects;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Opens screens the way the app does, types, taps, waits; fresh accounts for tests that change one. */
final class Screens {
    private static final Random RANDOM = new Random();
    /** Toasts shown before the last tap. */
    private static int toastsBefore;

    private Screens() {
    }

    /** Starts the page through JsPageRouter and runs what was started (the page, or login first). */
    static <T extends Activity> ActivityController<T> open(Class<? extends Activity> page, Object... params) throws Exception {
        JsPageRouter.startJsActivity(RuntimeEnvironment.getApplication(), page, params);
        return next();
    }

    /** Builds the activity the app started last and runs it to resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started; last toast: " + toast(), intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    /** Waits for the reply that makes the app start an activity, then runs it. */
    static <T extends Activity> ActivityController<T> waitNext() throws Exception {
        until(Screens::started);
        return next();
    }

    static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        TestSupport.idleUntil(condition);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        toastsBefore = ShadowToast.shownToastCount();
        v.performClick();
        idle();
    }

    /** Taps the get-code button and returns the code the server then sent to the phone. */
    static String smsCode(Activity a, int button, String phone) throws InterruptedException {
        String before = AppTestRunner.SERVER.lastSmsCode(phone);
        tap(a, button);
        until(() -> !Objects.equals(before, AppTestRunner.SERVER.lastSmsCode(phone)));
        return AppTestRunner.SERVER.lastSmsCode(phone);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast shown since the last tap reads the text. */
    static void toast(String text) throws InterruptedException {
        try {
            until(() -> ShadowToast.shownToastCount() > toastsBefore && text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last: " + toast());
        }
    }

    static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    static String shown(View v) {
        return AppTestSupport.texts(v).toString();
    }

    static void waitShown(Activity a, String text) throws InterruptedException {
        until(() -> shown(a).contains(text));
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(com.solvero.clcwapp.R.id.recycler_view);
    }

    /** Every text the list shows, scrolled through. */
    static String rows(RecyclerView list) {
        return AppTestSupport.listTexts(list).toString();
    }

    /** Waits until a row of the list shows the text; that row, scrolled to. */
    static View waitRow(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && shown(h.itemView).contains(text)) {
                    found[0] = h.itemView;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A number nobody has registered: 137 and eight random digits. */
    static String freshPhone() {
        return String.format("137%08d", RANDOM.nextInt(100_000_000));
    }

    /** Runs an app call and waits for its answer: null on success, else the error message. */
    static String call(Consumer<HttpCallBackListener> request) throws InterruptedException {
        String[] out = new String[2];
        request.accept(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                out[0] = "done";
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                out[0] = "done";
                out[1] = result.getMessage();
            }
        });
        until(() -> out[0] != null);
        return out[1];
    }

    static String post(RequestParams params) throws InterruptedException {
        return call(l -> HttpClient.post(params, l));
    }

    /** Logs the account in through the app's login call; the account the server answered with. */
    static UserAccount login(String phone, String password) throws InterruptedException {
        assertNull(call(l -> AccountApi.login(phone, password, l)));
        return UserAccount.loadLoginModel();
    }

    /** Registers (and so logs in) a fresh account through the app's API, optionally invited by a mobile. */
    static String registerFresh(String inviteMobile) throws InterruptedException {
        String phone = freshPhone();
        assertNull(post(ApiRequests.getValidateCode(phone, ValidateCodeType.REGISTER)));
        String code = AppTestRunner.SERVER.lastSmsCode(phone);
        assertNull(call(l -> AccountApi.register(phone, AppTestSupport.PASSWORD, code, inviteMobile, l)));
        return phone;
    }
}
