/*
 * Builds the home page of this section as one flat list of models fetched from the question index
 * request: a title row and card strip for recommended people, then a title row and the ranking
 * entries, each group closed by separator models. loadData feeds the list to the page callback,
 * and collectViewHolderMappings tells the base page which holder and layout draw each model class.
 * onBindViewHolder wires the two title rows' links to a shared click listener, which opens the
 * matching full-list activity by the tag stored on the view.
 */
package com.solvero.clcwapp.bbs;

import android.text.TextUtils;
import android.view.View;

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
import com.solvero.clcwapp.bbs.items.BullCardListViewHolder;
import com.solvero.clcwapp.bbs.items.RankViewHolder;
import com.solvero.clcwapp.main_menu.user.LinkHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BullHomeFragment extends DetailPageFragment {

    /**
     * These tags travel as the extra of each title row and come back through the view tag; they
     * must stay compile-time constants because clickListener uses them as switch labels.
     */
    private static final String TAG_EXPERT_LIST = "tag_expert_list";
    private static final String TAG_RANK = "tag_rank";

    public static BullHomeFragment newInstance() {
        return new BullHomeFragment();
    }

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        HttpClient.post(ApiRequests.getQuestionIndex(), new HttpErrorListener(getActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                final List<Object> list = new ArrayList<>();
                final JSONObject json = result.getJsonObject();

                list.add(new LinkHolder.LinkItem("牛人", "更多", TAG_EXPERT_LIST));
                list.add(new CutLineModel());
                list.add(BullCardListViewHolder.BullCardList.fromJsonArray(json.optJSONArray("recommend")));
                list.add(new CutLineModel());

                list.add(new LinkHolder.LinkItem("排行榜", "更多", TAG_RANK));
                list.add(new CutLineModel());
                List<RankViewHolder.RankItem> rankItems = RankViewHolder.RankItem.fromJsonArray(json.optJSONArray("ranking"));
                // The null check lets a null ranking result count as zero ranks, leaving only the
                // ranking title and its separators before the group split.
                final int size = rankItems == null ? 0 : rankItems.size();
                for (int i = 0; i < size; i++) {
                    list.add(rankItems.get(i));
                    // Rows inside the ranking get an inner separator and only the last gets a full
                    // one; with three ranks the list holds R0, inner, R1, inner, R2, full.
                    list.add(i == size - 1 ? new CutLineModel() : new InnerCutLineModel());
                }
                list.add(new GroupSplitModel());
                callback.onData(list);
            }
            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                callback.onStart();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object model) {
        if (holder instanceof LinkHolder) {
            LinkHolder linkHolder = ((LinkHolder) holder);
            LinkHolder.LinkItem linkItem = ((LinkHolder.LinkItem) model);
            final View linkView = linkHolder.getLinkView();
            // Binding either sets the tag and listener or clears the listener, so a view bound
            // again for a row without an extra keeps no click action from an earlier binding.
            if (!TextUtils.isEmpty(linkItem.getExtra())) {
                linkView.setTag(linkItem.getExtra());
                linkView.setOnClickListener(clickListener);
            } else {
                linkView.setOnClickListener(null);
            }
        } else {
            super.onBindViewHolder(holder, position, model);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.valueOf turns a missing tag into the text null, which matches no case,
            // instead of letting the switch on a null string throw.
            switch (String.valueOf(v.getTag())) {
                case TAG_EXPERT_LIST:
                    JsPageRouter.startJsActivity(getActivity(), BullListActivity.class);
                    break;
                case TAG_RANK:
                    JsPageRouter.startJsActivity(getActivity(), RankActivity.class);
                    break;
            }
        }
    };

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        // The title, rank and card-list models built in loadData are each paired with a holder
        // class and layout here.
        mappings.add(new ViewHolderMapItem(LinkHolder.LinkItem.class, LinkHolder.class, R.layout.page_detail_module_title_layout));
        mappings.add(new ViewHolderMapItem(RankViewHolder.RankItem.class, RankViewHolder.class, R.layout.page_detail_bull_rank_item_layout));
        mappings.add(new ViewHolderMapItem(BullCardListViewHolder.BullCardList.class, BullCardListViewHolder.class, R.layout.page_detail_bull_card_banner_layout));
        return mappings;
    }
}
