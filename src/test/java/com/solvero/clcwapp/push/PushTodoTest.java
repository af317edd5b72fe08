package com.solvero.clcwapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.solvero.appbase.TestSupport;
import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.push.hwpush.HWPushReceiver;
import com.solvero.appbase.push.jpush.JPushReceiver;
import com.solvero.appbase.push.mzpush.MZPushReceiver;
import com.solvero.appbase.push.xmpush.XMPushReceiver;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.WXPageActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/** A push's todo, sent through each receiver the manifest registers, opens its screen. */
@RunWith(AppTestRunner.class)
public class PushTodoTest {
    /**
     * The same application both sends the broadcasts and records the activities they start, so
     * every check reads from this one object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        TestSupport.clearTodo();
        AppTestSupport.login();
    }

    private static String todo(int type, String data) {
        return "{\"type\":" + type + ",\"data\":" + data + "}";
    }

    /** Delivers the push as its SDK would, to the manifest's receiver, and returns the screen it starts. */
    private Intent push(Class<?> receiver, String action, String extra, Object content) {
        // setClass makes the intent explicit, so only the named receiver gets it, as its push SDK
        // would deliver it.
        Intent intent = new Intent(action).setClass(app, receiver);
        // HWPushReceiver is fed a byte array (callers pass getBytes()), the others a string; any
        // other content type fails the String cast.
        if (content instanceof byte[]) {
            intent.putExtra(extra, (byte[]) content);
        } else {
            intent.putExtra(extra, (String) content);
        }
        app.sendBroadcast(intent);
        // idleFor(0) runs the tasks already posted to the main looper, so the receiver's work and
        // the activity start finish before the check.
        AppTestSupport.idleFor(0);
        // getNextStartedActivity removes the oldest unread start from the shadow's queue, so each
        // push call consumes the start it asserts on.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(action + " started nothing", started);
        return started;
    }

    @SuppressWarnings("unchecked")
    private static String param(Intent intent, String key) {
        // String.valueOf turns a missing key into "null", so the assert fails with a readable
        // value. It also lets numeric values such as activity_id 7 compare as "7".
        return String.valueOf(((HashMap<String, Object>) intent.getSerializableExtra("input_data")).get(key));
    }

    private static void assertOpened(Intent intent, Class<?> page, String key, String value) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(value, param(intent, key));
    }

    @Test
    public void eachReceiverOpensTheTodoScreenWithTheApplicationAsStarter() {
        Robolectric.buildActivity(HomeActivity.class).setup();

        Intent jpush = push(JPushReceiver.class, JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                todo(2, "{\"article_id\":\"301\",\"url\":\"http://h/n\"}"));
        assertOpened(jpush, NewsDetailActivity.class, "ID", "301");
        // The start comes from the application context, which has no task of its own, so the
        // intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((jpush.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertOpened(push(XMPushReceiver.class, PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, PushMessageReceiver.EXTRA_CONTENT,
                todo(3, "{\"article_id\":\"401\",\"article_url\":\"http://h/b\"}")), ArticleActivity.class, "ID", "401");
        assertOpened(push(XMPushReceiver.class, PushMessageReceiver.ACTION_PASS_THROUGH_MESSAGE, PushMessageReceiver.EXTRA_CONTENT,
                todo(4, "{\"question_id\":\"5\",\"question_type\":2,\"question_url\":\"http://h/q\"}")), QuestionDetailActivity.class, "ID", "5");
        // The MZPushReceiver reads the clicked case from EXTRA_SELF_DEFINE and the message case
        // from EXTRA_CONTENT, so both extras are exercised.
        assertOpened(push(MZPushReceiver.class, MzPushMessageReceiver.ACTION_NOTIFICATION_CLICKED, MzPushMessageReceiver.EXTRA_SELF_DEFINE,
                todo(5, "{\"user_id\":\"10002\",\"nick_name\":\"老张说车\",\"expert_url\":\"http://h/e\"}")), BullDetailActivity.class, "ID", "10002");
        assertOpened(push(MZPushReceiver.class, MzPushMessageReceiver.ACTION_MESSAGE, MzPushMessageReceiver.EXTRA_CONTENT,
                todo(6, "{\"title\":\"自驾游\",\"question_type\":1,\"activity_id\":7}")), TopicQAListActivity.class, "extra_title", "自驾游");
        assertOpened(push(HWPushReceiver.class, PushReceiver.ACTION_MESSAGE, PushReceiver.EXTRA_MESSAGE,
                todo(7, "{\"activity_id\":7}").getBytes()), NewQuestionActivity.class, "extra_activity_id", "7");
        // Type 9 opens the weex page, whose script path arrives under param_key_cur_jspath rather
        // than an ID.
        assertOpened(push(HWPushReceiver.class, PushReceiver.ACTION_MESSAGE, PushReceiver.EXTRA_MESSAGE,
                todo(9, "{\"msg_id\":\"m1\",\"msg_type\":\"2\"}").getBytes()), WXPageActivity.class, "param_key_cur_jspath", "Message/MsgItem.js");
    }

    @Test
    public void withNoScreenInFrontThePushGoesThroughSplashToItsScreen() throws Exception {
        AppConfigAction.checkVersionChanged(); // not a first start: splash goes on to home
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause();

        Intent splash = push(JPushReceiver.class, JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                todo(2, "{\"article_id\":\"301\",\"url\":\"http://h/n\"}"));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The paused home must be finishing, because the splash path builds a new home.
        assertTrue(home.get().isFinishing());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // Lets 2.5 s of looper time pass so the splash's delayed move to home runs; follow() then
        // returns the activity that was started, which must be a HomeActivity.
        AppTestSupport.idleFor(2500);
        Activity newHome = AppTestSupport.follow();
        assertTrue(newHome instanceof HomeActivity);
        assertOpened(shadowOf(app).getNextStartedActivity(), NewsDetailActivity.class, "ID", "301");
    }
}
