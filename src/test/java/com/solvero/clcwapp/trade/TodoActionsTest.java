package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.input;
import static com.solvero.clcwapp.trade.TradeSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.negro.jcb.preview.PhotoItem;
import com.negro.jcb.preview.PreviewPhotoActivity;
import com.solvero.appbase.TestSupport;
import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ActivityWebViewActivity;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;
import com.solvero.clcwapp.vip_center.ExchangeCenterActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.WXPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Links and pushes ({"type":n,"data":...}) handled with the app on home. */
@RunWith(AppTestRunner.class)
public class TodoActionsTest {
    /**
     * A controller rather than an activity, so a test can pause home to stand for the app in the
     * background.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        TestSupport.clearTodo();
        // Logged in before home is built; the exchange test relies on this to reach the store
        // rather than the login screen.
        AppTestSupport.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private Intent dispatch(int type, String data) {
        // The data literal is spliced in raw, so it may be any JSON value, including null; the
        // cases quote keys with single quotes, which the dispatcher is expected to accept.
        TodoHelper.getInstance().dispatchJson(home.get(), "{\"type\":" + type + ",\"data\":" + data + "}");
        // One idle lets posted work start its activity; anything that waits for a network reply is
        // not caught here, hence the exchange test's own wait.
        AppTestSupport.idleFor(0);
        // getNextStartedActivity consumes the intent, so each dispatch sees only what it started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPageTypeOpensItsScreenWithTheLinkData() {
        // Each row holds a type, its data, the expected page class and the expected parameters as
        // key=value pairs joined by |; values are compared through String.valueOf, so a boolean
        // reads true and a map prints as {k=v, k=v}.
        Object[][] cases = {
                {1, "{'activity_id':'1','title':'春季免费检测','url':'http://h/a','auth':true}", ActivityWebViewActivity.class,
                        "extra_activity_id=1|ViewTitle=春季免费检测|WebUrl=http://h/a|needLogin=true|extra_share_type=8"},
                {2, "{'article_id':'301','url':'http://h/n'}", NewsDetailActivity.class, "ID=301|WebUrl=http://h/n"},
                {3, "{'article_id':'401','article_url':'http://h/b'}", ArticleActivity.class, "ID=401|WebUrl=http://h/b"},
                {4, "{'question_id':'5','question_type':2,'question_url':'http://h/q','status':2}", QuestionDetailActivity.class,
                        "ID=5|TYPE=2|WebUrl=http://h/q|extra_approve=false"},
                {5, "{'user_id':'10002','nick_name':'老张说车','expert_url':'http://h/e'}", BullDetailActivity.class,
                        "ID=10002|ViewTitle=老张说车|WebUrl=http://h/e"},
                {6, "{'title':'自驾游','question_type':1,'activity_id':7}", TopicQAListActivity.class,
                        "extra_title=自驾游|extra_question_type=1|extra_activity_id=7"},
                {7, "{'activity_id':7}", NewQuestionActivity.class, "extra_activity_id=7"},
                {9, "{'msg_id':'m1','msg_type':'2'}", WXPageActivity.class,
                        "param_key_cur_jspath=Message/MsgItem.js|ViewTitle=消息详情|ConfigData={item_id=m1, item_type=2}"},
                {13, "{}", LimitSearchActivity.class, "ViewTitle=限行提醒"},
                {14, "{'car_number':'京N12345','frame_number':'LSV1','engine_number':'A1'}", WXPageActivity.class,
                        "param_key_cur_jspath=ToolsBox/TrafficViolation/Summary.js|ViewTitle=违章结果|carnumber=京N12345|carcode=LSV1|cardrivenumber=A1"},
                // a link with no data opens its page with empty fields
                {14, "null", WXPageActivity.class,
                        "param_key_cur_jspath=ToolsBox/TrafficViolation/Summary.js|ViewTitle=违章结果|carnumber=|carcode=|cardrivenumber="},
        };
        for (Object[] c : cases) {
            // Cases run in order on one home; a case that starts nothing fails with a
            // NullPointerException in page rather than an equality failure.
            TradeSupport.assertOpened(dispatch((int) c[0], (String) c[1]), (Class<?>) c[2], (String) c[3]);
        }
        // Type 0 with the app open is expected to start nothing.
        assertNull("type 0 with the app open", dispatch(0, "{}"));
    }

    @Test
    public void photoPreviewShowsThePicturesFromTheChosenOne() {
        // curr is an index into pics; the protocol-relative first URL is expected back with https,
        // while the second stays unchanged.
        Intent intent = dispatch(15, "{'curr':1,'pics':['//img.example/a.png','http://h/b.png']}");
        assertEquals(PreviewPhotoActivity.class.getName(), page(intent));
        assertEquals(1, intent.getIntExtra("extra_current", -1));
        // Photos travel as a serializable list of PhotoItem.
        List<?> photos = (List<?>) intent.getSerializableExtra("extra_photos");
        assertEquals("https://img.example/a.png", ((PhotoItem) photos.get(0)).getUrl());
        assertEquals("http://h/b.png", ((PhotoItem) photos.get(1)).getUrl());
    }

    @Test
    public void exchangeFetchesTheStoreAddressThenOpensTheStore() throws Exception {
        // Type 8 first fetches the store address over the network, so a single idle is not enough;
        // peek waits without consuming the intent that nextStarted then takes.
        TodoHelper.getInstance().dispatchJson(home.get(), "{\"type\":8}");
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = TradeSupport.nextStarted();
        assertEquals(ExchangeCenterActivity.class.getName(), page(intent));
        // Only the end of the store URL's path is checked.
        assertTrue(String.valueOf(input(intent).get("WebUrl")).endsWith("/h5/Exchange/index"));

        UserAccount.hasLoginModel(); // logs out
        // Without a login, the same type is expected to open the login screen instead of the
        // store.
        assertEquals(LoginActivity.class.getName(), page(dispatch(8, "{}")));
    }

    @Test
    public void tabTypesSelectTheirTabAndCloseTheScreensAbove() throws Exception {
        // A screen opened above home shows that tab types close such screens as well as switching
        // the tab.
        Activity above = TradeSupport.open(LimitSearchActivity.class).get();
        ViewPager tabs = home.get().findViewById(R.id.viewpager);

        dispatch(10, "{}");
        assertEquals(HomeActivity.TAB_CAR_LIFE, tabs.getCurrentItem());
        assertTrue(above.isFinishing());

        // tab_index is expected to pick the page inside the questions pager of the expert tab,
        // with the bbs pager on its second page.
        dispatch(12, "{'tab_index':2}");
        ViewPager bbs = home.get().findViewById(R.id.viewpager_bbs);
        // The questions pager lives in the second child fragment of the expert tab, so it is
        // reached through both fragment managers; indexing by TAB_EXPERT relies on the fragment
        // list following the tab order.
        ViewPager questions = home.get().getSupportFragmentManager().getFragments().get(HomeActivity.TAB_EXPERT)
                .getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.view_pager);
        assertEquals(HomeActivity.TAB_EXPERT, tabs.getCurrentItem());
        assertEquals(1, bbs.getCurrentItem());
        assertEquals(2, questions.getCurrentItem());

        // Type 11 keeps the expert tab but moves the bbs pager back to its first page.
        dispatch(11, "{}");
        assertEquals(HomeActivity.TAB_EXPERT, tabs.getCurrentItem());
        assertEquals(0, bbs.getCurrentItem());
    }

    @Test
    public void withTheAppInTheBackgroundALinkStartsTheAppAnew() {
        home.pause();
        // With home paused, a link is expected to start the splash screen and finish home.
        assertEquals(SplashActivity.class.getName(), page(dispatch(2, "{'article_id':'301'}")));
        assertTrue(home.get().isFinishing());
    }
}
