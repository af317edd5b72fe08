/*
 * Shared click handlers for list rows. Each listener reads the row's model from the view tag
 * stored under R.id.tag, sometimes records a statistic or a read mark, and then opens a page
 * through JsPageRouter.startJsActivity with fields of that model. The listeners are static and
 * hold no state, so one instance can be set on any number of views. Whoever binds a row must put a
 * model of the type the listener casts to under R.id.tag before a click. menuListener and
 * bullListener do nothing when the tag is null, and the others expect a tag to be present.
 */
package com.solvero.clcwapp.app_common;

import android.text.TextUtils;
import android.view.View;

import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.bbs.QuestionDetailActivity;
import com.solvero.clcwapp.bbs.TopicQAListActivity;
import com.solvero.clcwapp.bbs.items.Article;
import com.solvero.clcwapp.bbs.items.Expert;
import com.solvero.clcwapp.bbs.items.ExpertCardViewHolder;
import com.solvero.clcwapp.bbs.model.Question;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarActivity;
import com.solvero.clcwapp.main_menu.car.MenuStatItem;
import com.solvero.clcwapp.main_menu.user.ActivityItem;
import com.solvero.clcwapp.main_menu.user.ActivityType;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.clcwapp.news.readrecord.ReadRecord;
import com.solvero.clcwapp.person_info.adapter.LotteryRecord;
import com.solvero.clcwapp.person_info.adapter.RecordItem;
import com.solvero.clcwapp.person_info.lottery.LotteryDetailActivity;
import com.solvero.clcwapp.vip_center.ExchangeDetailActivity;
import com.solvero.clcwapp.vip_center.home.PairCardHolder;

/**
 * 列表项的公共点击事件，条目数据放在 view 的 R.id.tag 中
 */
public class ItemClickListeners {

    /**
     * 首页广告：活动打开活动页，话题打开话题问答，仅图片不处理
     */
    public static final View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing tag ends the click before any tracking happens.
            ActivityItem item = (ActivityItem) v.getTag(R.id.tag);
            if (item == null) {
                return;
            }
            // The banner is tracked for every tagged item, including types that open nothing
            // below.
            StatisticsUtil.trackHomeBanner(item.id);
            if (item.type == ActivityType.ACTIVITY) {
                // Activity banners open a web page with the activity id, title, url, login
                // requirement and the activity share code.
                JsPageRouter.startJsActivity(v.getContext(), ActivityWebViewActivity.class, item.activityId, item.title,
                        item.url, item.requiresAuth, ShareType.ACTIVITY.code);
            } else if (item.type == ActivityType.TOPIC) {
                // For topics, activityId is turned into the topic id: "12" gives 12, while an
                // empty or non-digit value such as "a1" gives 0. The isEmpty check is needed
                // because TextUtils.isDigitsOnly accepts an empty string.
                JsPageRouter.startJsActivity(v.getContext(), TopicQAListActivity.class, item.title, null,
                        TextUtils.isDigitsOnly(item.activityId) && !item.activityId.isEmpty() ? Integer.parseInt(item.activityId) : 0);
            }
        }
    };

    /**
     * 首页(group 1)和百宝箱(group 2)的工具按钮
     */
    public static final View.OnClickListener menuItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuStatItem item = (MenuStatItem) v.getTag(R.id.tag);
            // Any group other than GROUP_HOME is tracked as a toolbox icon.
            if (item.group == MenuStatItem.GROUP_HOME) {
                StatisticsUtil.trackHomeIcon(item.row, item.col, item.name);
            } else {
                StatisticsUtil.trackToolsBoxIcon(item.row, item.col, item.name);
            }
            // Tracking happens first, and then the item's target is handed to the router as it is.
            JsPageRouter.startJsActivity(v.getContext(), item.target);
        }
    };

    /**
     * 话题页的提问按钮带有话题id
     */
    public static final View.OnClickListener newQuestionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag here is the raw topic id, passed on unchanged.
            JsPageRouter.startJsActivity(v.getContext(), NewQuestionActivity.class, v.getTag(R.id.tag));
        }
    };

    public static final View.OnClickListener newsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The full name is needed because the imported Article is the forum type, and this one
            // is the news article.
            com.solvero.clcwapp.news.article.Article article = (com.solvero.clcwapp.news.article.Article) v.getTag(R.id.tag);
            // The read mark is stored before the detail page opens.
            ReadRecord.readNews(article.articleId);
            JsPageRouter.startJsActivity(v.getContext(), NewsDetailActivity.class, article.url, article.articleId);
        }
    };

    public static final View.OnClickListener articleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Article article = (Article) v.getTag(R.id.tag);
            // Same order as newsListener, but for forum articles.
            ReadRecord.readArticle(article.articleId);
            JsPageRouter.startJsActivity(v.getContext(), ArticleActivity.class, article.url, article.articleId);
        }
    };

    public static final View.OnClickListener questionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are tagged with QuestionWithAnswer, and only its question is used.
            Question question = ((QuestionWithAnswer) v.getTag(R.id.tag)).question;
            // The last argument is the result of isSuccess() on the question's status.
            JsPageRouter.startJsActivity(v.getContext(), QuestionDetailActivity.class, question.questionUrl,
                    question.questionId, question.questionType, question.status.isSuccess());
        }
    };

    /**
     * 牛人列表和牛人卡片
     */
    public static final View.OnClickListener bullListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.tag);
            // Expert and ExpertCard carry the same url, user id and nick name, so both open the
            // same detail page. Any other tag type, or no tag, is ignored.
            if (tag instanceof Expert) {
                Expert expert = (Expert) tag;
                JsPageRouter.startJsActivity(v.getContext(), BullDetailActivity.class, expert.expertUrl, expert.userId, expert.nickName);
            } else if (tag instanceof ExpertCardViewHolder.ExpertCard) {
                ExpertCardViewHolder.ExpertCard card = (ExpertCardViewHolder.ExpertCard) tag;
                JsPageRouter.startJsActivity(v.getContext(), BullDetailActivity.class, card.expertUrl, card.userId, card.nickName);
            }
        }
    };

    public static final View.OnClickListener exchangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the product url is passed on.
            PairCardHolder.Product product = (PairCardHolder.Product) v.getTag(R.id.tag);
            JsPageRouter.startJsActivity(v.getContext(), ExchangeDetailActivity.class, product.url);
        }
    };

    /**
     * 抽奖记录和中奖结果
     */
    public static final View.OnClickListener lotteryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.tag);
            // Any tag that is not a LotteryRecord is treated as a RecordItem.
            String url = tag instanceof LotteryRecord ? ((LotteryRecord) tag).url : ((RecordItem) tag).url;
            JsPageRouter.startJsActivity(v.getContext(), LotteryDetailActivity.class, url);
        }
    };

    public static final View.OnClickListener swapCarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is not read, so every click opens the same page.
            JsPageRouter.startJsActivity(v.getContext(), SwapCarActivity.class);
        }
    };
}
