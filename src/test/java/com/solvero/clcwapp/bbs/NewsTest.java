/*
 * Drives the news part of the app: channel lists inside the home screen's 车生活 tab, an article page
 * opened from a list or directly, and the comment list and editor reached from the article.
 * channel builds a new HomeActivity on every call, so calling it again after reading an article
 * shows a freshly rendered list, which is how the read marking is observed. rows walks every
 * adapter position and keeps only article rows, telling them from the banner row by whether a
 * tv_comment_count view exists.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.main_menu.HomeActivity;
import com.solvero.clcwapp.news.CommentEditActivity;
import com.solvero.clcwapp.news.CommentListActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News (车生活): a channel's list with its banner, reading an article, its comments. */
@RunWith(AppTestRunner.class)
public class NewsTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.login();
    }

    /** Home, tab 车生活, then the channel with that title. */
    private static RecyclerView channel(String title) throws InterruptedException {
        // setup() drives the activity through create, start and resume, so the tab layout exists
        // before its child is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.main_tab_layout)).getChildAt(HomeActivity.TAB_CAR_LIFE).performClick();
        // The same TAB_CAR_LIFE index selects the tab view and the fragment from the manager's
        // list, so tab order and fragment order must match.
        Fragment carLife = home.getSupportFragmentManager().getFragments().get(HomeActivity.TAB_CAR_LIFE);
        return list(tab(carLife.getChildFragmentManager(), carLife.getView(), title));
    }

    /** The titles of the list's article rows (the banner left out), top to bottom. */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and the looper is idled before the lookup,
            // because a row that was never bound has no view holder and the lookup would return
            // null.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The banner row has no tv_comment_count, so it is skipped; for example, in 精选
            // position 0 is the banner and the next four rows give the expected titles.
            if (row.findViewById(R.id.tv_comment_count) != null) {
                titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return titles;
    }

    private static int titleColor(RecyclerView list, String title) throws InterruptedException {
        // The title's text colour is the read marker checked below: gray for a read article, black
        // for an unread one.
        return ((TextView) row(list, title).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    @Test
    public void channelsPutTopArticlesInTheBanner() throws Exception {
        RecyclerView featured = channel("精选");
        // Adapter position 0 holds the view_pager banner, and the banner's top articles do not
        // appear again among the article rows.
        View bannerRow = featured.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(bannerRow.findViewById(R.id.view_pager));
        String banner = AppTestSupport.texts(bannerRow).toString();
        assertTrue(banner, banner.contains("15万预算家用SUV怎么选") && banner.contains("卖车成功案例：5年朗逸三天成交"));
        assertEquals(Arrays.asList("春季自驾路线推荐", "卖车成功案例：雅阁置换途观全记录", "保养周期怎么定", "卖车前要准备哪些材料"), rows(featured));
        // iv_tag is shown for one article and removed from layout for another.
        assertEquals(View.VISIBLE, row(featured, "春季自驾路线推荐").findViewById(R.id.iv_tag).getVisibility());
        assertEquals(View.GONE, row(featured, "保养周期怎么定").findViewById(R.id.iv_tag).getVisibility());
    }

    @Test
    public void readingAnArticleMarksItReadAndOffersTheSofa() throws Exception {
        RecyclerView list = channel("卖车");
        assertEquals(Arrays.asList("卖车成功案例：雅阁置换途观全记录", "卖车前要准备哪些材料"), rows(list));
        row(list, "雅阁置换途观全记录").performClick();
        NewsDetailActivity article = follow(NewsDetailActivity.class).get();
        assertTrue(webPage(article).contains("<h1>卖车成功案例：雅阁置换途观全记录</h1>"));
        // The sofa prompt (tv_rob_sofa) appears only after the article page has loaded, so it is
        // awaited rather than checked at once.
        waitUntil(() -> article.findViewById(R.id.tv_rob_sofa).getVisibility() == View.VISIBLE);

        RecyclerView again = channel("卖车");
        // The article just opened is now gray, and its unread neighbour stays black.
        assertEquals(ResourceUtils.getColor(R.color.gray), titleColor(again, "雅阁置换途观全记录"));
        assertEquals(ResourceUtils.getColor(R.color.black), titleColor(again, "卖车前要准备哪些材料"));
    }

    @Test
    public void commentsAreListedAndWrittenFromTheList() throws Exception {
        // Opened directly with the article's page URL and its id "301", with no list in between.
        ActivityController<NewsDetailActivity> article = open(NewsDetailActivity.class, AppTestRunner.SERVER.h5Host() + "Article/detail?id=301", "301");
        View count = article.get().findViewById(R.id.fl_msg_container);
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        // The count is checked as at least two, not an exact number, because this test adds a
        // comment and removes none.
        assertTrue(Integer.parseInt(((TextView) article.get().findViewById(R.id.tv_msg_count)).getText().toString()) >= 2);
        count.performClick();
        ActivityController<CommentListActivity> comments = follow(CommentListActivity.class);
        waitUntil(() -> listed(comments.get()).contains("很实用，收藏了"));

        // The list's right title button opens CommentEditActivity.
        clickRight(comments.get());
        CommentEditActivity edit = follow(CommentEditActivity.class).get();
        String text = newText("置换补贴怎么申请");
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        clickRight(edit);
        waitToast("评论成功");
        // After the editor reports success, resuming the list is expected to reload it until the
        // new text appears.
        back(comments);
        waitUntil(() -> listed(comments.get()).contains(text));
    }
}
