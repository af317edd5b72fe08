/*
 * Tests the shared click listeners that open a screen for a list row. A row view carries its item
 * under the R.id.tag key and has the listener attached; clicking it should start one activity.
 * Each table row pairs a listener and an item parsed from JSON with the expected screen and
 * extras, and TradeSupport.assertOpened checks the started intent. One case checks that a banner
 * type opens nothing.
 */
package com.solvero.clcwapp.trade;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ActivityWebViewActivity;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.bbs.items.Article;
import com.solvero.clcwapp.bbs.items.Expert;
import com.solvero.clcwapp.bbs.items.ExpertCardViewHolder;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;
import com.solvero.clcwapp.business_unit.sell_car.CostSellCarActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarActivity;
import com.solvero.clcwapp.main_menu.car.MenuStatItem;
import com.solvero.clcwapp.main_menu.user.ActivityItem;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.clcwapp.person_info.adapter.LotteryRecord;
import com.solvero.clcwapp.person_info.adapter.RecordItem;
import com.solvero.clcwapp.person_info.lottery.LotteryDetailActivity;
import com.solvero.clcwapp.vip_center.ExchangeDetailActivity;
import com.solvero.clcwapp.vip_center.home.PairCardHolder;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The shared row click listeners: a row carries its item under R.id.tag and opens the item's screen. */
@RunWith(AppTestRunner.class)
public class ItemClickListenersTest {

    /**
     * org.json accepts single-quoted keys and strings, which keeps the fixtures below readable
     * inside Java strings.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Uses a bare View instead of a real list row, since the listeners only read the item from the
     * tag.
     */
    private static Intent click(View.OnClickListener listener, Object item) {
        View row = new View(RuntimeEnvironment.getApplication());
        row.setTag(R.id.tag, item);
        row.setOnClickListener(listener);
        row.performClick();
        // Returns null when the listener started no activity; reading the intent also consumes it,
        // so later clicks do not see it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsItemsScreen() throws Exception {
        AppTestSupport.reset();
        // Logged in before any row is clicked, so the listeners run as for a signed-in user.
        AppTestSupport.login();
        String question = "{'question':{'question_id':'5','question_type':2,'question_url':'http://h/q','status':1}}";
        String card = "{'user_id':'10002','nick_name':'老张说车','expert_url':'http://h/e'}";
        // Each row is listener, item, expected activity class and expected extras given as
        // key=value pairs joined by "|".
        Object[][] rows = {
                {ItemClickListeners.newsListener, com.solvero.clcwapp.news.article.Article.parse(json("{'article_id':'301','url':'http://h/n'}")),
                        NewsDetailActivity.class, "ID=301|WebUrl=http://h/n"},
                {ItemClickListeners.articleListener, Article.fromJson(json("{'article_id':'401','article_url':'http://h/b'}")),
                        ArticleActivity.class, "ID=401|WebUrl=http://h/b"},
                {ItemClickListeners.questionListener, QuestionWithAnswer.parse(json(question)),
                        QuestionDetailActivity.class, "ID=5|TYPE=2|extra_approve=true|WebUrl=http://h/q"},
                {ItemClickListeners.bullListener, Expert.fromJson(json(card)), BullDetailActivity.class, "ID=10002|ViewTitle=老张说车|WebUrl=http://h/e"},
                {ItemClickListeners.bullListener, ExpertCardViewHolder.ExpertCard.fromJson(json(card)), BullDetailActivity.class, "ID=10002|ViewTitle=老张说车"},
                {ItemClickListeners.lotteryListener, LotteryRecord.parse(json("{'url':'http://h/l1'}")), LotteryDetailActivity.class, "WebUrl=http://h/l1"},
                {ItemClickListeners.lotteryListener, RecordItem.parse(json("{'url':'http://h/l2'}")), LotteryDetailActivity.class, "WebUrl=http://h/l2"},
                {ItemClickListeners.exchangeListener, PairCardHolder.Product.parseList(new JSONArray("[{'url':'http://h/x'}]")).get(0),
                        ExchangeDetailActivity.class, "WebUrl=http://h/x"},
                {ItemClickListeners.menuListener, ActivityItem.parse(json("{'type':2,'title':'春季免费检测','url':'http://h/a','activity_id':'1'}")),
                        ActivityWebViewActivity.class, "extra_activity_id=1|ViewTitle=春季免费检测|WebUrl=http://h/a|needLogin=false|extra_share_type=8"},
                {ItemClickListeners.menuListener, ActivityItem.parse(json("{'type':4,'title':'自驾游问答专题','activity_id':'7'}")),
                        TopicQAListActivity.class, "extra_title=自驾游问答专题|extra_activity_id=7"},
                {ItemClickListeners.menuItemListener, new MenuStatItem(MenuStatItem.GROUP_HOME, 0, 0, "高价卖车", 0, CostSellCarActivity.class),
                        CostSellCarActivity.class, "ViewTitle=高价卖车"},
                {ItemClickListeners.newQuestionListener, 7, NewQuestionActivity.class, "extra_activity_id=7"},
                {ItemClickListeners.swapCarListener, null, SwapCarActivity.class, "ViewTitle=迅速换车"},
        };
        // Rows run in order; each click consumes its own started intent, so an unchecked leftover
        // cannot satisfy a later row.
        for (Object[] row : rows) {
            TradeSupport.assertOpened(click((View.OnClickListener) row[0], row[1]), (Class<?>) row[2], (String) row[3]);
        }
        // Type 3 items are picture-only banners and are expected to start no screen.
        assertNull("a picture-only banner", click(ItemClickListeners.menuListener, ActivityItem.parse(json("{'type':3,'title':'安全驾驶'}"))));
    }
}
