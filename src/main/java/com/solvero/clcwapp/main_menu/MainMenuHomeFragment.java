/*
 * Builds the home tab as a flat list of row models and renders it through the holder mapping of
 * DetailPageFragment. filterItems tells the base class which holder class and layout each model
 * type uses. loadData posts the app-index request and turns the banner, bull_daily, car_life and
 * question_list arrays into models, interleaved with separator models, then hands the list to the
 * callback. onBindViewHolder intercepts section header rows and wires their link to a tab of the
 * hosting activity through MainMenuNavigator; it passes every other row to the base class.
 * onUnreadChanged swaps the message icon that onCreateView sets up.
 */
package com.solvero.clcwapp.main_menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvero.appbase.ui.base.DetailPageFragment;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.items.ImageQuestionViewHolder;
import com.solvero.clcwapp.bbs.items.QuestionViewHolder;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;
import com.solvero.clcwapp.main_menu.user.ActivityItem;
import com.solvero.clcwapp.main_menu.user.BannerHolder;
import com.solvero.clcwapp.main_menu.user.LinkHolder;
import com.solvero.clcwapp.main_menu.user.ToolGridHolder;
import com.solvero.clcwapp.message.OnUnreadListener;
import com.solvero.clcwapp.news.article.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMenuHomeFragment extends DetailPageFragment implements OnUnreadListener {
    /**
     * These three titles are both the header text added in loadData and the case labels in
     * onBindViewHolder, so editing one string changes both ends together. They must stay
     * compile-time constants to remain legal case labels.
     */
    private static final String bullDailyTitle = "牛人说";
    private static final String carLifeTitle = "车生活";
    private static final String questionTitle = "问答";

    /**
     * Assigned in onCreateView and null before it, which is why onUnreadChanged checks it.
     */
    private ImageView messageIcon;

    /**
     * The title goes into the arguments bundle under argument_title; nothing in this class reads
     * it back.
     */
    public static MainMenuHomeFragment newInstance(String title) {
        MainMenuHomeFragment fragment = new MainMenuHomeFragment();
        Bundle args = new Bundle();
        args.putString("argument_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId. That layout must contain
        // iv_message, or the lookup below returns null and the next call throws.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        assert contentView != null;
        messageIcon = (ImageView) contentView.findViewById(R.id.iv_message);
        // The icon starts in the no-unread state until onUnreadChanged is called.
        messageIcon.setImageResource(R.mipmap.message_icon);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the JS message list page with no extra parameters.
                JsPageRouter.openJsPath(getActivity(), "Message/MsgList.js", null);
            }
        });
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_content;
    }

    @Override
    public Set<ViewHolderMapItem> filterItems(Set<ViewHolderMapItem> baseItems) {
        baseItems.add(new ViewHolderMapItem(
                BannerHolder.BannerData.class,
                BannerHolder.class,
                R.layout.page_detail_banner_layout));
        baseItems.add(new ViewHolderMapItem(
                LinkHolder.LinkItem.class,
                LinkHolder.class,
                R.layout.page_detail_module_title_layout));
        baseItems.add(new ViewHolderMapItem(
                ToolGridHolder.ToolGridItem.class,
                ToolGridHolder.class,
                R.layout.page_detail_home_menu_layout));
        // Two different Article classes are used on this page. The fully qualified names keep the
        // bbs one for the bull_daily section apart from the imported news one for car_life.
        baseItems.add(new ViewHolderMapItem(
                com.solvero.clcwapp.bbs.items.Article.class,
                com.solvero.clcwapp.bbs.items.ArticleViewHolder.class,
                R.layout.page_detail_bull_article_item_layout));
        baseItems.add(new ViewHolderMapItem(
                Article.class,
                com.solvero.clcwapp.news.article.ArticleViewHolder.class,
                R.layout.page_detail_news_item_layout));
        baseItems.add(new ViewHolderMapItem(
                QuestionViewHolder.QuestionItem.class,
                QuestionViewHolder.class,
                R.layout.page_detail_bull_qa_no_pic_item_layout));
        baseItems.add(new ViewHolderMapItem(
                ImageQuestionViewHolder.ImageQuestionItem.class,
                ImageQuestionViewHolder.class,
                R.layout.page_detail_bull_qa_three_pic_item_layout));
        return baseItems;
    }

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        // The listener gets the activity so that its base class can handle request failures.
        HttpClient.post(ApiRequests.getAppIndex(), new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                JSONObject data = result.getJsonObject();
                List<Object> objList = new ArrayList();
                // optJSONArray yields null when the key is missing or not an array, and that null
                // is what parseList then receives.
                List<ActivityItem> bannerList = ActivityItem.parseList(data.optJSONArray("banner"));
                objList.add(new BannerHolder.BannerData(bannerList));
                // Two tool grid pages, 0 and 1, each followed by a full cut line.
                objList.add(ToolGridHolder.ToolGridItem.forPage(0));
                objList.add(new CutLineModel());
                objList.add(ToolGridHolder.ToolGridItem.forPage(1));
                objList.add(new CutLineModel());
                objList.add(new GroupSplitModel());
                objList.add(new CutLineModel());
                // Header row; its title is the value that onBindViewHolder switches on to pick the
                // link target.
                objList.add(new LinkHolder.LinkItem(bullDailyTitle, "更多"));
                objList.add(new CutLineModel());

                List<com.solvero.clcwapp.bbs.items.Article> bullDailyArticleList =
                        com.solvero.clcwapp.bbs.items.Article.fromJsonArray(data.optJSONArray("bull_daily"));
                for (int i = 0; i < bullDailyArticleList.size(); i++) {
                    com.solvero.clcwapp.bbs.items.Article article = bullDailyArticleList.get(i);
                    objList.add(article);
                    // Separators between rows are inner lines and the last one is a full line.
                    // With 3 articles, indices 0 and 1 get InnerCutLineModel and index 2 gets
                    // CutLineModel. With an empty list the header's cut line is followed directly
                    // by the group split.
                    objList.add(i == bullDailyArticleList.size() - 1 ? new CutLineModel() : new InnerCutLineModel());
                }

                objList.add(new GroupSplitModel());
                objList.add(new CutLineModel());
                objList.add(new LinkHolder.LinkItem(carLifeTitle, "更多"));
                objList.add(new CutLineModel());

                List<Article> carLifeArticleList = Article.parseList(data.optJSONArray("car_life"));
                for (int i = 0; i < carLifeArticleList.size(); i++) {
                    Article article = carLifeArticleList.get(i);
                    objList.add(article);
                    // Same rule as the bull_daily loop: inner lines between articles and a full
                    // line after the last.
                    objList.add(i == carLifeArticleList.size() - 1 ? new CutLineModel() : new InnerCutLineModel());
                }

                objList.add(new GroupSplitModel());
                objList.add(new CutLineModel());
                objList.add(new LinkHolder.LinkItem(questionTitle, "更多"));
                objList.add(new CutLineModel());

                JSONArray questionListArray = data.optJSONArray("question_list");
                // Unlike the two article sections, each question is followed by a full cut line.
                List<QuestionWithAnswer> questionList = QuestionWithAnswer.parseList(questionListArray);
                for (int i = 0; i < questionList.size(); i++) {
                    QuestionWithAnswer question = questionList.get(i);
                    objList.add(question);
                    objList.add(new CutLineModel());
                }
                objList.add(new GroupSplitModel());

                // The whole page is delivered in one call, only after every section is built.
                callback.onData(objList);
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // The base listener handles the error first, and then the callback is told
                // onStart.
                super.onFailure(type, result);
                callback.onStart();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        // Both the item type and the holder type must match before the cast. Any other pairing
        // falls through to the base binding.
        if (item instanceof LinkHolder.LinkItem && holder instanceof LinkHolder) {
            final LinkHolder linkHolder = (LinkHolder) holder;
            LinkHolder.LinkItem linkItem = (LinkHolder.LinkItem) item;
            // A switch on a String compares with equals, so any title equal to one of the
            // constants matches.
            switch (linkItem.getTitle()) {
                case bullDailyTitle:
                    linkHolder.getLinkView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentActivity activity = getActivity();
                            // Does nothing when the fragment is detached or the host activity does
                            // not implement MainMenuNavigator.
                            if (activity != null && activity instanceof MainMenuNavigator) {
                                MainMenuNavigator navigationActivity = (MainMenuNavigator) activity;
                                // The index path is passed as varargs; the hosting activity
                                // decides what each index selects.
                                navigationActivity.navigateToTab(3, 0);
                            }

                        }
                    });
                    break;
                case carLifeTitle:
                    linkHolder.getLinkView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof MainMenuNavigator) {
                                MainMenuNavigator navigationActivity = (MainMenuNavigator) activity;
                                // A one-element path, unlike the two- and three-element paths of
                                // the other headers.
                                navigationActivity.navigateToTab(1);
                            }

                        }
                    });
                    break;
                case questionTitle:
                    linkHolder.getLinkView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof MainMenuNavigator) {
                                MainMenuNavigator navigationActivity = (MainMenuNavigator) activity;
                                // A three-element path into the same top-level tab 3 used by the
                                // bull_daily header.
                                navigationActivity.navigateToTab(3, 1, 0);
                            }

                        }
                    });
                    break;
                default:
                    // Holders are reused, so a header row with an unknown title has its old
                    // listener cleared rather than keeping another section's target.
                    linkHolder.getLinkView().setOnClickListener(null);
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position, item);
        }
    }

    @Override
    public void onUnreadChanged(boolean hasUnreadMessage) {
        // Calls that arrive before onCreateView are ignored and not replayed, so the icon then
        // shows the no-unread state.
        if (messageIcon != null) {
            if (hasUnreadMessage) {
                messageIcon.setImageResource(R.mipmap.message_icon_tip);
            } else {
                messageIcon.setImageResource(R.mipmap.message_icon);
            }
        }
    }
}
