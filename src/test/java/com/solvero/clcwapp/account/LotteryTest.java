/*
 * Checks the lottery list, its detail web page and the history list against the demo account's
 * seeded lotteries, and checks the empty list of a fresh member. waitRow scrolls each list until a
 * row's texts contain the lottery title, so row order does not matter.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.person_info.lottery.LotteryDetailActivity;
import com.solvero.clcwapp.person_info.lottery.LotteryHistoryListActivity;
import com.solvero.clcwapp.person_info.lottery.LotteryListActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 我的抽奖, its detail page and the lottery history. */
@RunWith(AppTestRunner.class)
public class LotteryTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void myLotteriesShowWonLostAndPendingAndOpenTheirDetail() throws Exception {
        // The demo account has won, lost and pending lotteries; a fresh member has none.
        AppTestSupport.login();
        Activity mine = open(LotteryListActivity.class).get();
        String won = shown(waitRow(list(mine), "国庆自驾油卡抽奖"));
        assertTrue(won, won.contains("已中奖") && won.contains("抽奖码 0815，奖品：500元加油卡"));
        assertTrue(shown(waitRow(list(mine), "年末保养券抽奖")).contains("未中奖"));
        assertTrue(shown(waitRow(list(mine), "春季洗车卡抽奖")).contains("待开奖"));

        tap(waitRow(list(mine), "国庆自驾油卡抽奖"));
        Activity detail = next().get();
        assertTrue(detail instanceof LotteryDetailActivity);
        // The detail is a web page, so its HTML is fetched from the URL the web view loaded; the
        // winner appears with a masked phone.
        String page = SettingsTest.webPage(detail);
        assertTrue(page, page.contains("国庆自驾油卡抽奖") && page.contains("138****0001"));
    }

    @Test
    public void historyListsEveryLotteryWithItsDrawAndWinner() throws Exception {
        AppTestSupport.login();
        Activity mine = open(LotteryListActivity.class).get();
        // The title bar's right-hand button opens the history list.
        tap(mine, R.id.tv_right);
        Activity history = next().get();
        assertTrue(history instanceof LotteryHistoryListActivity);
        String row = shown(waitRow(list(history), "国庆自驾油卡抽奖"));
        assertTrue(row, row.contains("2024/10/08开奖") && row.contains("抽奖周期: 2024/09/25-2024/10/07")
                && row.contains("中奖信息: 0815/138****0001"));
        waitRow(list(history), "春季洗车卡抽奖");
    }

    @Test
    public void aNewMemberHasNoLotteries() throws Exception {
        // A freshly registered member is logged in with no lotteries, so the list shows its
        // empty-state text.
        registerFresh("");
        Activity mine = open(LotteryListActivity.class).get();
        waitShown(mine, "您还没有抽奖呢");
    }
}
