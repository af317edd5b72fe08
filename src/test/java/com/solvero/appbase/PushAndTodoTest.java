package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.push.jpush.JPushReceiver;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push registration, and todo dispatch: a {"type":n,"data":...} payload from a push, a link or the app becomes the
 * registered TodoModel, which is shown until it clears itself.
 */
@RunWith(AppTestRunner.class)
public class PushAndTodoTest {
    /**
     * Type code under which RecordingTodo is registered; the unknown-type case uses a different
     * code.
     */
    private static final int TYPE = 9101;
    private static final TodoHelper todos = TodoHelper.getInstance();

    /** Records the "id" of its data each time it is shown; clears itself once told it is done. */
    public static class RecordingTodo extends TodoModel {
        /**
         * Static, because the helper creates the instances itself and the test reaches them only
         * through these lists.
         */
        static final List<String> shown = new ArrayList<>();
        static final List<RecordingTodo> made = new ArrayList<>();
        boolean done;

        public RecordingTodo() {
            made.add(this);
        }

        @Override
        protected void show(Context context) {
            try {
                shown.add(getDataAsJson().optString("id"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            if (done) {
                clearCurrentTodo();
            }
        }

        void finish() {
            done = true;
        }

        void release() {
            clearCurrentTodo();
        }
    }

    public static class Screen extends BaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        TestSupport.clearTodo();
        RecordingTodo.shown.clear();
        RecordingTodo.made.clear();
        // Registered again before each test because the helper is shared across tests.
        todos.register(TYPE, RecordingTodo.class);
    }

    @After
    public void tearDown() {
        TestSupport.clearTodo();
    }

    private void dispatch(String id) {
        // The payload has the {"type":n,"data":{...}} shape; the data's id is what show records.
        todos.dispatchJson(RuntimeEnvironment.getApplication(), "{\"type\":" + TYPE + ",\"data\":{\"id\":\"" + id + "\"}}");
    }

    @Test
    public void dispatchJsonShowsTheRegisteredTodoWithItsData() {
        dispatch("order-7");
        assertEquals(Arrays.asList("order-7"), RecordingTodo.shown);
    }

    @Test
    public void theTodoIsShownOnEveryResumeUntilItClearsItself() {
        dispatch("a");
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        screen.pause().resume();
        // Three shows: one at dispatch, one on the resume inside setup, and one after pause and
        // resume.
        assertEquals(Arrays.asList("a", "a", "a"), RecordingTodo.shown);

        RecordingTodo.made.get(0).finish();
        screen.pause().resume();
        screen.pause().resume();
        // After finish, the next resume shows it a fourth time and clears it; the resume after
        // that shows nothing, so the count stays at 4.
        assertEquals(4, RecordingTodo.shown.size());
    }

    @Test
    public void unknownTypeOrBadJsonDoesNothingAndKeepsThePendingTodo() {
        dispatch("kept");
        todos.dispatchJson(RuntimeEnvironment.getApplication(), "{\"type\":9199,\"data\":{\"id\":\"x\"}}");
        todos.dispatchJson(RuntimeEnvironment.getApplication(), "not json");
        // handleTodo shows "kept" again, proving that neither the unknown type nor the bad JSON
        // replaced it.
        todos.handleTodo(Robolectric.buildActivity(Activity.class).get());
        assertEquals(Arrays.asList("kept", "kept"), RecordingTodo.shown);
    }

    @Test
    public void anOlderTodoClearingItselfLeavesTheCurrentOne() {
        dispatch("old");
        dispatch("new");
        RecordingTodo.made.get(0).release();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        todos.handleTodo(activity);
        RecordingTodo.made.get(1).release();
        todos.handleTodo(activity);
        assertEquals(Arrays.asList("old", "new", "new"), RecordingTodo.shown);
    }

    @Test
    public void openedPushNotificationDispatchesItsExtra() {
        Context app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app, JPushReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + TYPE + ",\"data\":{\"id\":\"push-1\"}}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("push-1"), RecordingTodo.shown);
    }

    @Test
    public void aPlainDeviceRegistersWithJPushWhileAFlymeDevicePicksMeizu() {
        // On a plain Robolectric device init picks JPush with channel "1", and the token is the
        // JPush registration id.
        PushHelper.init();
        assertEquals("1", PushHelper.getInstance().getChannelId());
        assertFalse(PushHelper.getInstance().getToken().isEmpty());
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), PushHelper.getInstance().getToken());

        // A display id containing Flyme makes init pick the Meizu channel "3".
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 6.1.0.0A");
        PushHelper.init();
        assertEquals("3", PushHelper.getInstance().getChannelId());
        // Resets the property and runs init again, so later tests see the plain-device setup.
        ShadowSystemProperties.reset();
        PushHelper.init();
    }
}
