/*
 * Tests the question detail screen and the native screens its web page opens: each test creates a
 * question through the API, opens QuestionDetailActivity, and calls bridge with an action string
 * such as openAnswerEdit?question_id=…, which is the web page's route into native screens. It then
 * checks the toast, whether the opened screen finished, and the HTML the detail page shows
 * afterwards. Questions created through question() have their ids recorded in asked and are
 * deleted in tearDown as ASKER; those created with ask directly are not recorded. Some tests
 * switch to another login before acting, because the server refuses an asker answering their own
 * question.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.testhost.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The question detail page and the screens its web page opens through the JS bridge. */
@RunWith(AppTestRunner.class)
public class QuestionDetailTest {
    /**
     * Holds question ids rather than texts, so tearDown deletes them directly without a lookup.
     */
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** Questions the asker can still take back are deleted, so the latest lists stay as seeded. */
    @After
    public void tearDown() throws Exception {
        // Tests end under various logins, so ASKER, the owner, is logged in again before deleting.
        loginAs(ASKER);
        for (String id : asked) {
            send(ApiRequests.deleteQuestion(id));
        }
    }

    private String question(String text, int reward) throws Exception {
        // reward is in points, with 0 for none; the new id is recorded before any step that could
        // fail.
        String id = ask(ASKER, newText(text), reward);
        asked.add(id);
        return id;
    }

    /**
     * Fills the content field and submits with the right title button; used by the answer,
     * follow-up and accept editors alike.
     */
    private static void write(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        clickRight(editor);
    }

    @Test
    public void answeringFromTheDetailPage() throws Exception {
        String id = question("发动机故障灯亮了还能开吗？", 0);
        // The question belongs to ASKER, so the login switches to the demo user, whose answer then
        // appears as 车友小王.
        AppTestSupport.login();
        ActivityController<QuestionDetailActivity> detail = detail(id);
        bridge(detail.get(), "openAnswerEdit?question_id=" + id);
        AnswerEditActivity edit = follow(AnswerEditActivity.class).get();
        write(edit, "先读故障码，排放类故障可以慢慢开到修理厂。");
        waitToast("回答成功");
        assertTrue(edit.isFinishing());
        // The HTML is read after the editor finished, so it must already contain the new answer.
        assertTrue(webPage(detail.get()).contains("<b>车友小王</b><p>先读故障码，排放类故障可以慢慢开到修理厂。</p>"));
    }

    @Test
    public void answerTheServerRefusesKeepsTheEditorOpen() throws Exception {
        String id = question("轮胎鼓包还能跑高速吗？", 0);
        // No login switch is made here, so the asker tries to answer their own question and the
        // server refuses.
        bridge(detail(id).get(), "openAnswerEdit?question_id=" + id);
        AnswerEditActivity edit = follow(AnswerEditActivity.class).get();
        write(edit, "自己回答自己的问题");
        waitToast("不能回答自己的问题");
        assertFalse(edit.isFinishing());
        // After the refusal the submit button is enabled again, so the user can edit and retry.
        assertTrue(edit.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void followingUpOnMyQuestion() throws Exception {
        String id = question("空调不凉是缺氟吗？", 0);
        ActivityController<QuestionDetailActivity> detail = detail(id);
        bridge(detail.get(), "openAppendQuestionEdit?question_id=" + id);
        AppendQuestionActivity append = follow(AppendQuestionActivity.class).get();
        write(append, "出风口有点异味");
        waitToast("追加提问成功");
        assertTrue(append.isFinishing());
        assertTrue(webPage(detail.get()).contains("追问：出风口有点异味"));
    }

    @Test
    public void acceptingAnAnswerNeedsARating() throws Exception {
        // Created with ask rather than question(), so this question and its accepted answer are
        // not deleted in tearDown.
        String id = ask(ASKER, newText("刹车软是不是该换刹车油了？"), 10);
        String answerId = answer(EXPERT, id, "两年或四万公里换一次刹车油。");
        loginAs(ASKER);
        ActivityController<QuestionDetailActivity> detail = detail(id);
        bridge(detail.get(), "openAcceptAnswerEdit?answer_id=" + answerId);
        AcceptAnswerEditActivity accept = follow(AcceptAnswerEditActivity.class).get();
        clickRight(accept);
        // Submitting without a rating is stopped on the client with a toast.
        assertEquals("请选择评价", toast());
        accept.findViewById(R.id.tv_type_bad).performClick();
        accept.findViewById(R.id.tv_type_very_good).performClick();
        // After very good is picked, bad is enabled again, so only the latest rating choice is
        // held.
        assertTrue(accept.findViewById(R.id.tv_type_bad).isEnabled());
        write(accept, "讲得清楚");
        waitToast("采纳成功");
        assertTrue(accept.isFinishing());
        assertTrue(webPage(detail.get()).contains("<b>老张说车</b> [最佳答案]"));
    }

    @Test
    public void raisingTheReward() throws Exception {
        String id = question("ESP灯常亮怎么回事？", 10);
        ActivityController<QuestionDetailActivity> detail = detail(id);
        // curScore carries the current reward, which is why 10积分 is already checked when the
        // selector opens.
        bridge(detail.get(), "openRewardScoreSelect?question_id=" + id + "&curScore=10");
        RewardSelectActivity select = follow(RewardSelectActivity.class).get();
        RecyclerView options = list(select.getWindow().getDecorView());
        assertTrue(((RadioButton) row(options, "10积分").findViewById(R.id.rb_check)).isChecked());
        row(options, "20积分").performClick();
        assertTrue(select.isFinishing());
        // The selector finishes on the tap, and the detail screen is brought back before the raise
        // toast and the new "悬赏 20 积分" text are checked.
        back(detail);
        waitToast("提高悬赏成功");
        assertTrue(webPage(detail.get()).contains("悬赏 20 积分"));
    }

    @Test
    public void deletingMyQuestionTakesItOffMyList() throws Exception {
        String text = newText("车漆划痕怎么补？");
        // Not recorded in asked, because this test deletes the question itself through the page.
        String id = ask(ASKER, text, 0);
        ActivityController<MyQListActivity> mine = open(MyQListActivity.class);
        row(list(mine.get().getWindow().getDecorView()), text).performClick();
        ActivityController<QuestionDetailActivity> detail = follow(QuestionDetailActivity.class);
        bridge(detail.get(), "deleteQuestion?question_id=" + id);
        // The bridge action first shows a confirmation dialog; only its positive button performs
        // the deletion.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("确定要删除提问?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        assertTrue(detail.get().isFinishing());
        back(mine);
        // Waiting for a seeded question to be listed proves the list reloaded, so the missing text
        // means deleted rather than not yet loaded.
        waitUntil(() -> listed(mine.get()).contains("朗逸1.6自动挡") && !listed(mine.get()).contains(text));
    }

    @Test
    public void reportingAQuestionOnce() throws Exception {
        String id = question("雨刮器刮不干净怎么办？", 0);
        AppTestSupport.login();
        QuestionDetailActivity detail = detail(id).get();
        bridge(detail, "submitQuestionReport?question_id=" + id);
        waitToast("举报成功");
        bridge(detail, "submitQuestionReport?question_id=" + id);
        // A second report of the same question by the same user gets the already-reported toast
        // instead.
        waitToast("您已举报过");
    }
}
