package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.testhost.AppTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Random;

/** Drives the tool box screens: opens what the app started, taps rows and dialog buttons, makes fresh users. */
final class Screens {
    private static final Random RANDOM = new Random();

    private Screens() {
    }

    /** Logged out, no saved city, no leftover todo or picker result. */
    static void reset() throws Exception {
        AppTestSupport.reset();
        TestSupport.clearTodo();
        SharedPreferences.putObject("location_data", null);
        JsPageRouter.clearResult(CommonCarListActivity.class);
        JsPageRouter.clearResult(CommonCityListActivity.class);
    }

    /** Starts a screen the way the tool box does, then opens it. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Object... params) throws Exception {
        JsPageRouter.startJsActivity(RuntimeEnvironment.getApplication(), screen, params);
        return open(screen);
    }

    /** Opens the activity the app started last, which must be this one, and runs it to resumed. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** The input of the page the app opened last, which must be this JS page. */
    @SuppressWarnings("unchecked")
    static HashMap<String, Object> openedPage(String jsPath) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page was opened", intent);
        assertEquals(jsPath, intent.getStringExtra("jsFile"));
        return (HashMap<String, Object>) intent.getSerializableExtra("input_data");
    }

    /** Back from a screen the caller started. */
    static void returnTo(ActivityController<?> caller) {
        caller.pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Activity activity, String text) throws InterruptedException {
        AppTestSupport.waitForText(activity, text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits until the list shows a row with exactly this text, then taps that row. */
    static void tapRow(RecyclerView list, String text) throws InterruptedException {
        TestSupport.idleUntil(() -> row(list, text) != null);
        row(list, text).performClick();
        idle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (AppTestSupport.texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the screen's city button, picks the province (and its city) in the city picker, and comes back. */
    static void pickCity(ActivityController<?> screen, int button, String province, String city) throws Exception {
        click(screen.get(), button);
        CommonCityListActivity picker = open(CommonCityListActivity.class).get();
        tapRow(picker.findViewById(R.id.rv_province), province);
        if (city != null) {
            tapRow(picker.findViewById(R.id.rv_city), city);
        }
        returnTo(screen);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialogText() {
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        return AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Registers a new account with the app's requests and leaves it logged in; returns its phone. */
    static String freshUser() throws Exception {
        String phone = "137" + String.format("%08d", RANDOM.nextInt(100_000_000));
        api(ApiRequests.getValidateCode(phone, ValidateCodeType.REGISTER));
        final boolean[] done = new boolean[1];
        AccountApi.register(phone, AppTestSupport.PASSWORD, AppTestRunner.SERVER.lastSmsCode(phone), "", listener(done));
        TestSupport.idleUntil(() -> done[0]);
        return phone;
    }

    /** Sends a request the way the app does and waits for its success. */
    static void api(RequestParams request) throws InterruptedException {
        final boolean[] done = new boolean[1];
        HttpClient.post(request, listener(done));
        TestSupport.idleUntil(() -> done[0]);
    }

    private static HttpCallBackListener listener(boolean[] done) {
        return new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                done[0] = true;
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                throw new AssertionError(result.getMessage());
            }
        };
    }
}
