/*
 * Tests the experts' article tab and the comment screens under the default logged-in member,
 * opening screens through Community's helpers. The list test checks the video marker and that a
 * read article stays grey on a newly built home screen. The sofa test posts the first comment and
 * checks the count that replaces the sofa. The report test has another member post a comment that
 * the default member then reports twice.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.main_menu.BbsFragment;
import com.solvero.clcwapp.news.CommentEditActivity;
import com.solvero.clcwapp.news.CommentListActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** The experts' articles (牛人说): the list, an article with its comment count, writing and reporting comments. */
@RunWith(AppTestRunner.class)
public class ArticleTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.login();
    }

    private static RecyclerView articles() throws InterruptedException {
        View page = community(BbsFragment.TAB_TALK).getView();
        // The wait is on a known seeded title, so the list has loaded before it is searched.
        waitUntil(() -> AppTestSupport.texts(page).contains("轮胎什么时候该换"));
        return list(page);
    }

    private static TextView title(RecyclerView list, String title) throws InterruptedException {
        return row(list, title).findViewById(R.id.tv_title);
    }

    @Test
    public void articleFromTheListOffersTheSofaAndStaysRead() throws Exception {
        RecyclerView list = articles();
        CharSequence video = title(list, "三分钟看懂保养手册").getText();
        assertEquals("* 三分钟看懂保养手册", video.toString());
        // The title's first character, the star, carries an image span, so an icon is drawn in its
        // place before the title.
        assertEquals(1, ((Spanned) video).getSpans(0, 1, ImageSpan.class).length);
        assertEquals(ResourceUtils.getColor(R.color.black), title(list, "轮胎什么时候该换").getCurrentTextColor());

        row(list, "轮胎什么时候该换").performClick();
        // Opening an article greys its title at once, before the article screen is built.
        assertEquals(ResourceUtils.getColor(R.color.gray), title(list, "轮胎什么时候该换").getCurrentTextColor());
        ArticleActivity article = follow(ArticleActivity.class).get();
        assertTrue(webPage(article).contains("<h1>轮胎什么时候该换</h1>"));
        waitUntil(() -> article.findViewById(R.id.tv_rob_sofa).getVisibility() == View.VISIBLE);
        // With no comments yet, the article offers the sofa and hides the comment count.
        assertEquals(View.GONE, article.findViewById(R.id.fl_msg_container).getVisibility());

        // A new home screen is built here, so a grey title shows the read state outlives the
        // screen it was set on.
        RecyclerView again = articles();
        assertEquals(ResourceUtils.getColor(R.color.gray), title(again, "轮胎什么时候该换").getCurrentTextColor());
        assertEquals(ResourceUtils.getColor(R.color.black), title(again, "二手车检测重点看哪里").getCurrentTextColor());
    }

    @Test
    public void commentingOnTheSofaShowsTheCountAndTheList() throws Exception {
        // Article 403 is opened directly with its page URL and id.
        ActivityController<ArticleActivity> article = open(ArticleActivity.class, AppTestRunner.SERVER.h5Host() + "Question/article?id=403", "403");
        View sofa = article.get().findViewById(R.id.tv_rob_sofa);
        waitUntil(() -> sofa.getVisibility() == View.VISIBLE);
        sofa.performClick();
        CommentEditActivity edit = follow(CommentEditActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("车身缝隙这个点很实用");
        clickRight(edit);
        waitToast("评论成功");
        assertTrue(edit.isFinishing());

        // After coming back to the article from the finished edit screen, it shows a count of one
        // in place of the sofa.
        back(article);
        View count = article.get().findViewById(R.id.fl_msg_container);
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sofa.getVisibility());
        assertEquals("1", ((TextView) article.get().findViewById(R.id.tv_msg_count)).getText().toString());
        count.performClick();
        CommentListActivity comments = follow(CommentListActivity.class).get();
        assertTrue(AppTestSupport.texts(row(list(comments.getWindow().getDecorView()), "车身缝隙这个点很实用")).contains("车友小王"));
    }

    @Test
    public void reportingACommentOnce() throws Exception {
        // A unique text lets the row be found even when earlier runs left comments on article 402.
        String text = newText("保养手册收藏了");
        loginAs(ASKER);
        // Another member writes the comment through the app's request, so the default member is
        // not reporting a comment of its own.
        call(ApiRequests.submitArticleComment(2, "402", text));
        AppTestSupport.login();
        RecyclerView list = list(open(CommentListActivity.class, 2, "402").get().getWindow().getDecorView());
        // The first report succeeds and the second is refused, and each one closes the menu.
        for (String expected : new String[]{"举报成功", "您已举报过"}) {
            row(list, text).findViewById(R.id.iv_menu_more).performClick();
            PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.tv_report).performClick();
            waitToast(expected);
            assertFalse(menu.isShowing());
        }
    }
}
