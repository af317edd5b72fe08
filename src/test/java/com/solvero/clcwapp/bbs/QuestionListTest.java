/*
 * Checks which questions each list screen shows, using seeded data plus questions created during
 * the test. A list is reached either through a FragmentActivity's own tabs (tab) or through the
 * home community's 问答 tab (qaTab), and both resolve to Community.tab followed by list. Most checks
 * pair a text that must appear with one that must not, so that the filter is proven and not just
 * the presence of rows. Tests that create a question with ask delete it through
 * ApiRequests.deleteQuestion at their end, logging in as ASKER again first when the login was
 * changed.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.main_menu.BbsFragment;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Question lists: the community's Q&A tabs, a topic, my questions, my answers, questions waiting for an expert. */
@RunWith(AppTestRunner.class)
public class QuestionListTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private static RecyclerView tab(FragmentActivity screen, String title) throws InterruptedException {
        // This local overload hides the statically imported Community.tab, so the shared helper
        // has to be named with its class here and in qaTab.
        return list(Community.tab(screen.getSupportFragmentManager(), screen.getWindow().getDecorView(), title));
    }

    /** Home, community, its 问答 tab, then the Q&A tab with that title. */
    private static RecyclerView qaTab(String title) throws InterruptedException {
        // The community fragment's 问答 tab holds the Q&A sub-tabs in its child fragment manager.
        Fragment topics = community(BbsFragment.TAB_QA);
        return list(Community.tab(topics.getChildFragmentManager(), topics.getView(), title));
    }

    private static String all(RecyclerView list) {
        // The whole list's texts are joined into one string for contains and not-contains checks.
        return AppTestSupport.listTexts(list).toString();
    }

    private static String rowText(RecyclerView list, String text) throws InterruptedException {
        return AppTestSupport.texts(row(list, text)).toString();
    }

    @Test
    public void qaTabsListTheirKindOfQuestion() throws Exception {
        String recommended = all(qaTab("推荐"));
        assertTrue(recommended.contains("新车首保需要做哪些项目？") && !recommended.contains("朗逸1.6自动挡"));
        RecyclerView reward = qaTab("高悬赏");
        // Reward and paid rows prefix the question with two spaces, the amount and a space, for
        // example "  50积分 朗逸…" or "  5.00元 二手凯美瑞…".
        assertTrue(rowText(reward, "朗逸1.6自动挡").contains("  50积分 朗逸1.6自动挡市区油耗一直在9个左右，正常吗？"));
        assertFalse(all(reward).contains("新车首保"));
        assertTrue(rowText(qaTab("付费问题"), "二手凯美瑞").contains("  5.00元 二手凯美瑞2015款，6万公里，报价11万值得买吗？"));

        RecyclerView latest = qaTab("最新");
        View withPicture = row(latest, "车险快到期了");
        assertEquals(View.VISIBLE, withPicture.findViewById(R.id.iv_pic1).getVisibility());
        // A question with one picture shows iv_pic1, while iv_pic2 is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, withPicture.findViewById(R.id.iv_pic2).getVisibility());
        assertTrue(rowText(latest, "新车首保").contains("新车首保需要做哪些项目？在4S店做还是外面做？"));
    }

    @Test
    public void topicListShowsOnlyItsQuestions() throws Exception {
        TopicQAListActivity topic = open(TopicQAListActivity.class, "自驾游问答专题", null, 7).get();
        String shown = all(list(topic.getWindow().getDecorView()));
        assertTrue(shown.contains("自驾游出发前需要检查车辆哪些地方？") && !shown.contains("新车首保"));
        assertTrue(texts(topic).contains("自驾游问答专题"));

        // Opened without a title, the screen shows "专题推荐问答", and its list is awaited because it
        // fills after the title.
        TopicQAListActivity untitled = open(TopicQAListActivity.class, null, 1).get();
        assertTrue(texts(untitled).contains("专题推荐问答"));
        waitUntil(() -> listed(untitled).contains("新车首保需要做哪些项目？"));
        assertFalse(listed(untitled).contains("朗逸1.6自动挡"));
    }

    @Test
    public void myQuestionsSplitByAnswered() throws Exception {
        String text = newText("倒车影像模糊怎么处理？");
        // A new question has no answer, so it must appear under 全部 and 未回答 but not 已回答, while the
        // seeded 朗逸 question is answered.
        String id = ask(ASKER, text, 0);
        MyQListActivity mine = open(MyQListActivity.class).get();
        String all = all(tab(mine, "全部"));
        assertTrue(all.contains(text) && all.contains("朗逸1.6自动挡"));
        String answered = all(tab(mine, "已回答"));
        assertTrue(answered.contains("朗逸1.6自动挡") && !answered.contains(text));
        String open = all(tab(mine, "未回答"));
        assertTrue(open.contains(text) && !open.contains("朗逸1.6自动挡"));
        call(ApiRequests.deleteQuestion(id));
    }

    @Test
    public void myAnswersSplitByAccepted() throws Exception {
        // EXPERT has one seeded accepted answer and one not accepted, which makes the two tabs
        // mutually exclusive.
        loginAs(EXPERT);
        MyAListActivity mine = open(MyAListActivity.class).get();
        RecyclerView accepted = tab(mine, "已采纳");
        assertTrue(rowText(accepted, "冬天早上冷车启动").contains("多半是液压挺杆冷车时油压没建立，热车后消失问题不大，建议换一次符合规格的机油。"));
        assertFalse(all(accepted).contains("朗逸1.6自动挡"));
        RecyclerView open = tab(mine, "未采纳");
        assertTrue(rowText(open, "朗逸1.6自动挡").contains("市区拥堵路况9个油属于正常范围，高速能到6个左右。"));
        assertFalse(all(open).contains("冬天早上冷车启动"));
    }

    @Test
    public void expertSeesPaidQuestionsWaitingForHim() throws Exception {
        loginAs("13800000004");
        BullAListActivity waiting = open(BullAListActivity.class).get();
        // The 5.00元 prefix marks the paid question that is waiting for this login in
        // BullAListActivity.
        assertTrue(rowText(list(waiting.getWindow().getDecorView()), "雅阁2.0").contains("  5.00元 雅阁2.0换正时链条大概要花多少钱？"));
    }

    @Test
    public void reportingFromTheListMenuOnce() throws Exception {
        String text = newText("仪表盘有个黄色感叹号是什么意思？");
        String id = ask(ASKER, text, 0);
        AppTestSupport.login();
        RecyclerView latest = qaTab("最新");
        // The same menu path runs twice: the first report succeeds, the second gets the
        // already-reported toast, and the popup closes after each tap.
        for (String expected : new String[]{"举报成功", "您已举报过"}) {
            row(latest, text).findViewById(R.id.iv_menu_more).performClick();
            // The row's more button shows a PopupWindow, which is taken from the application
            // shadow as the latest one shown.
            PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.tv_report).performClick();
            waitToast(expected);
            assertFalse(menu.isShowing());
        }
        // The deletion runs as the question's owner, so the login switches back from the demo user
        // to ASKER.
        loginAs(ASKER);
        call(ApiRequests.deleteQuestion(id));
    }
}
