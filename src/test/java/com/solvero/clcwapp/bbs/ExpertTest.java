/*
 * Drives the community's expert screens under Robolectric: each test reaches a screen through the
 * Community helpers, taps through to the next one, and checks seeded expert names, the web resume
 * page and the ranking rows. expertsTab is the shared entry point for the 牛人 tab, and myRank is
 * the shared entry point for the ranking's personal section. The ranking test depends on call
 * order: it runs as the demo user, then as EXPERT, then anonymously after a reset, and each step
 * relies on the previous login being replaced.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.main_menu.BbsFragment;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Experts: the community's 牛人 tab, the expert list, the ranking and an expert's page. */
@RunWith(AppTestRunner.class)
public class ExpertTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset state, and rankingShowsWhereIStand calls reset again
        // partway through to drop its login.
        AppTestSupport.reset();
    }

    private static RecyclerView expertsTab() throws InterruptedException {
        View page = community(BbsFragment.TAB_PEOPLE).getView();
        // The tab's list is returned only after its "排行榜" section text appears, so callers never
        // search rows before the content has arrived.
        waitUntil(() -> AppTestSupport.texts(page).contains("排行榜"));
        return list(page);
    }

    @Test
    public void expertsTabShowsCardsAndRankingAndOpensAnExpert() throws Exception {
        RecyclerView page = expertsTab();
        String shown = AppTestSupport.listTexts(page).toString();
        // The whole list text is the failure message, so a failed match prints what was actually
        // shown; each card's texts read name, "牛", then "擅长: " with its brands.
        assertTrue(shown, shown.contains("老张说车, 牛, 擅长: 大众、丰田") && shown.contains("修车师傅刘, 牛, 擅长: 本田、日产"));
        View top = row(page, "老张说车");
        // The expert cards sit in a nested RecyclerView inside the section row, so the row found
        // by name is searched again for its own list before a card is clicked.
        RecyclerView cards = list(top);
        row(cards, "老张说车").performClick();
        BullDetailActivity expert = follow(BullDetailActivity.class).get();
        String resume = webPage(expert);
        assertTrue(resume.contains("<h1>牛人主页</h1>") && resume.contains("<h2>老张说车</h2>"));
    }

    @Test
    public void moreLinksOpenTheExpertListAndTheRanking() throws Exception {
        RecyclerView page = expertsTab();
        // Each section header row has its own tv_link; the one on the "牛人" row opens
        // BullListActivity.
        row(page, "牛人").findViewById(R.id.tv_link).performClick();
        BullListActivity experts = follow(BullListActivity.class).get();
        RecyclerView list = list(experts.getWindow().getDecorView());
        row(list, "修车师傅刘").performClick();
        String resume = webPage(follow(BullDetailActivity.class).get());
        assertTrue(resume.contains("<h2>修车师傅刘</h2>") && resume.contains("擅长：本田、日产"));

        // page is still the tab list from the start of the test, so the ranking link is tapped on
        // the same tab after the detail screen was opened from the expert list.
        row(page, "排行榜").findViewById(R.id.tv_link).performClick();
        RankActivity ranking = follow(RankActivity.class).get();
        waitFor(ranking, "修车师傅刘");
    }

    /**
     * Usable only while logged in, because it asserts that the "您的排名" block is present before
     * returning the row with the given name.
     */
    private static View myRank(RankActivity ranking, String name) throws InterruptedException {
        RecyclerView list = list(ranking.getWindow().getDecorView());
        waitUntil(() -> AppTestSupport.texts(list).contains("排行榜"));
        assertTrue(AppTestSupport.texts(list).contains("您的排名"));
        return row(list, name);
    }

    @Test
    public void rankingShowsWhereIStand() throws Exception {
        AppTestSupport.login();
        View me = myRank(open(RankActivity.class).get(), "车友小王");
        // An unranked user gets the stacked "未\n上\n榜" text, and the medal image is removed from
        // layout.
        assertTrue(AppTestSupport.texts(me).contains("未\n上\n榜"));
        assertEquals(View.GONE, me.findViewById(R.id.iv_rank).getVisibility());

        // As EXPERT, the own-rank row shows the top_1 medal drawable, and the numeric tv_rank view
        // is hidden.
        loginAs(EXPERT);
        View expert = myRank(open(RankActivity.class).get(), "老张说车");
        ImageView medal = expert.findViewById(R.id.iv_rank);
        assertEquals(View.VISIBLE, medal.getVisibility());
        assertEquals(R.mipmap.top_1, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, expert.findViewById(R.id.tv_rank).getVisibility());

        AppTestSupport.reset();
        RankActivity anonymous = open(RankActivity.class).get();
        // Waiting for a seeded name first proves that the list has loaded, so the absence check
        // below cannot pass just because the screen is still empty.
        waitFor(anonymous, "修车师傅刘");
        assertFalse(texts(anonymous).contains("您的排名"));
    }
}
