/*
 * Exercises the forms for asking a question: a test opens NewQuestionActivity or
 * NewBullQuestionActivity, fills it through helper screens for category, reward and album photos,
 * submits it, and then checks the result in MyQListActivity or a topic list. choose and pickPhotos
 * both follow the same order: tap the form's row, act on the screen that opens, then call
 * back(form) so the form is resumed before its fields are read. Each text passed to send is
 * recorded in asked, and tearDown looks those texts up and deletes the matching questions.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.bbs.album.AlbumActivity;
import com.solvero.clcwapp.pay.PayMethodActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Asking: a question with category, reward and album photos, and a paid question to an expert. */
@RunWith(AppTestRunner.class)
public class NewQuestionTest {
    /**
     * JUnit builds a fresh instance for each test, so this list holds only the texts sent by the
     * current test, in the order they were sent.
     */
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Every test here starts logged in as the demo user, and the asked questions are owned by
        // that user.
        AppTestSupport.login();
    }

    /** What the demo user asked here is taken back, so the latest lists stay as seeded. */
    @After
    public void tearDown() throws Exception {
        // The login is repeated before deleting, so the deletions run as the asker regardless of
        // the state the test left.
        AppTestSupport.login();
        for (String text : asked) {
            String id = myQuestion(text);
            // A text with no matching question yields null, for example when the send did not go
            // through, and it is skipped rather than deleted.
            if (id != null) {
                call(ApiRequests.deleteQuestion(id));
            }
        }
    }

    private static String text(Activity screen, int id) {
        // Reads the label a form shows after a choice, by view id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the form's row, picks the option on the screen it opens and comes back. */
    private static <T extends Activity> T choose(ActivityController<?> form, int rowId, Class<T> page, String option) throws Exception {
        // The chosen selection screen is returned so a caller can still inspect its list after the
        // form has been resumed.
        form.get().findViewById(rowId).performClick();
        T select = follow(page).get();
        row(list(select.getWindow().getDecorView()), option).performClick();
        // Picking an option must finish the selection screen by itself; back(form) then brings the
        // form forward with the chosen value.
        assertTrue(select.isFinishing());
        back(form);
        return select;
    }

    private String send(Activity form, String question) {
        String text = newText(question);
        // The text is recorded before submitting, so tearDown can still delete the question if a
        // later assertion fails.
        asked.add(text);
        ((EditText) form.findViewById(R.id.et_content)).setText(text);
        clickRight(form);
        return text;
    }

    /**
     * count must not exceed the laid-out grid items, because findViewHolderForAdapterPosition
     * returns null for a position with no bound view, which would throw here.
     */
    private static void pickPhotos(ActivityController<?> form, int count) throws Exception {
        form.get().findViewById(R.id.iv_album).performClick();
        AlbumActivity album = follow(AlbumActivity.class).get();
        // Waiting for "全部" makes sure the album grid is populated before items are selected.
        waitFor(album, "全部");
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        for (int i = 0; i < count; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_select).performClick();
        }
        clickRight(album);
        back(form);
    }

    @Test
    public void askingWithCategoryRewardAndAPhoto() throws Exception {
        photos("DCIM/Camera/engine.jpg");
        ActivityController<NewQuestionActivity> form = open(NewQuestionActivity.class);
        choose(form, R.id.ll_type_container, QuestionTypeSelectActivity.class, "故障诊断");
        assertEquals("故障诊断", text(form.get(), R.id.tv_type_name));
        RewardSelectActivity rewards = choose(form, R.id.ll_reward_container, RewardSelectActivity.class, "10积分");
        // The selector still has "无悬赏" checked after the tap, so it marks the value the form held
        // when the selector opened, while the form itself now shows "10积分".
        assertTrue(((RadioButton) row(list(rewards.getWindow().getDecorView()), "无悬赏").findViewById(R.id.rb_check)).isChecked());
        assertEquals("10积分", text(form.get(), R.id.tv_reward));
        pickPhotos(form, 1);
        // One selected photo gives exactly one child in the form's photo grid.
        assertEquals(1, ((ViewGroup) form.get().findViewById(R.id.gl_photos_container)).getChildCount());
        String question = send(form.get(), "发动机舱有烧焦味是怎么回事？");
        waitToast("上传成功");
        // A successful upload finishes the form.
        assertTrue(form.get().isFinishing());

        MyQListActivity mine = open(MyQListActivity.class).get();
        View row = row(list(mine.getWindow().getDecorView()), question);
        // My-question rows prefix the reward as two spaces, the amount and a space, for example "
        // 10积分 " followed by the question; iv_pic1 shows because a photo was attached.
        assertTrue(AppTestSupport.texts(row).contains("  10积分 " + question));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pic1).getVisibility());
    }

    @Test
    public void typeAndDescriptionAreRequired() throws Exception {
        ActivityController<NewQuestionActivity> form = open(NewQuestionActivity.class);
        clickRight(form.get());
        // The type is validated before the description, so an empty form reports the missing type
        // first.
        assertEquals("请选择问题类型", toast());
        choose(form, R.id.ll_type_container, QuestionTypeSelectActivity.class, "保养维修");
        clickRight(form.get());
        assertEquals("请填写问题描述", toast());
        // A rejected submit leaves the form open.
        assertFalse(form.get().isFinishing());
    }

    @Test
    public void askingFromATopicPutsTheQuestionInIt() throws Exception {
        // Tapping the topic screen's fab opens the question form for topic 7, so the sent question
        // should appear when that topic's list is opened again.
        open(TopicQAListActivity.class, "自驾游问答专题", null, 7).get().findViewById(R.id.fab).performClick();
        ActivityController<NewQuestionActivity> form = follow(NewQuestionActivity.class);
        choose(form, R.id.ll_type_container, QuestionTypeSelectActivity.class, "其他");
        String question = send(form.get(), "自驾川藏线需要带备胎吗？");
        waitToast("上传成功");
        TopicQAListActivity topic = open(TopicQAListActivity.class, "自驾游问答专题", null, 7).get();
        waitUntil(() -> listed(topic).contains(question));
    }

    @Test
    public void removingAPhotoKeepsTheOthers() throws Exception {
        photos("DCIM/Camera/front.jpg", "DCIM/Camera/back.jpg");
        ActivityController<NewQuestionActivity> form = open(NewQuestionActivity.class);
        pickPhotos(form, 2);
        ViewGroup grid = form.get().findViewById(R.id.gl_photos_container);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("确定要删除此照片?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after the dialog button, so the removal has been applied before the
        // grid's children are counted.
        idle();
        assertEquals(1, grid.getChildCount());

        form.get().findViewById(R.id.iv_album).performClick();
        AlbumActivity album = follow(AlbumActivity.class).get();
        // Reopening the album shows one selection, "完成(1/5)", and only the first two cells'
        // view_mask states differ.
        waitFor(album, "完成(1/5)");
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_mask).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void askingAnExpertOpensThePayment() throws Exception {
        BullDetailActivity expert = open(BullDetailActivity.class, AppTestRunner.SERVER.h5Host() + "Expert/resume?id=10002", "10002", "老张说车").get();
        // bridge invokes the page's JS-bridge action openPayQuestion with the expert's id,
        // nickname and brands; this action starts NewBullQuestionActivity.
        bridge(expert, "openPayQuestion?user_id=10002&nick_name=老张说车&expert_brand=大众、丰田");
        ActivityController<NewBullQuestionActivity> form = follow(NewBullQuestionActivity.class);
        waitFor(form.get(), "5.00元/次");
        assertTrue(texts(form.get()).contains("老张说车") && texts(form.get()).contains("擅长: 大众、丰田"));
        choose(form, R.id.ll_type_container, QuestionTypeSelectActivity.class, "购车咨询");
        String question = send(form.get(), "十万预算买二手思域还是新卡罗拉？");
        // A paid question leads to PayMethodActivity with the 5.00元 price instead of a success
        // toast, and it is listed under "支付中" with a "  5.00元 " prefix.
        waitFor(follow(PayMethodActivity.class).get(), "5.00元");

        MyQListActivity mine = open(MyQListActivity.class).get();
        String row = AppTestSupport.texts(row(list(mine.getWindow().getDecorView()), question)).toString();
        assertTrue(row, row.contains("支付中") && row.contains("  5.00元 " + question));
    }
}
