/*
 * Shows the leaderboard as a paged list. loadListData posts for a page, parses the rank items, and
 * writes the total count into the static RankItem.maxRank, which all items share. On page 1 it
 * puts a block for the current user first, but only when the response has a user with a non-empty
 * userId. It separates the ranked rows with inner dividers and hands them to the callback with the
 * current and maximum page. The view-holder mappings bind LinkItem headers and RankItems to their
 * layouts.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.bbs.items.RankViewHolder;
import com.solvero.clcwapp.main_menu.user.LinkHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 类描述：排行榜页面
 */

@JsPage(viewTitle = "排行榜")
public class RankActivity extends BaseListActivity {

    @Override
    protected void onInitView(@Nullable Bundle state) {
        super.onInitView(state);
        setActivityTitle("排行榜");
        // 不需要上拉加载
        getPageRefreshManager().setAutoLoadEnabled(false);
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getRankingList(page), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                List<Object> list = new ArrayList<>();

                DataList dataList = result.parseDataList(RankViewHolder.RankItem.class);
                // maxRank is static, so every page load overwrites it for every RankItem instance.
                RankViewHolder.RankItem.maxRank = dataList.getMaxCount();

                // 解析当前用户的数据
                RankViewHolder.RankItem currentUser = RankViewHolder.RankItem.fromJson(
                        ParserUtil.getJSONObject(result.getJsonObject(), "user"));

                // The user block adds eight entries: a "您的排名" header, lines, the user's row, a
                // group gap, and a "排行榜" header. Later pages and responses with no user id get no
                // block.
                if (page == 1 && !TextUtils.isEmpty(currentUser.userId)) {
                    // 第一页时要显示当前用户
                    list.add(new LinkHolder.LinkItem("您的排名", null));
                    list.add(new CutLineModel());
                    list.add(currentUser);
                    list.add(new CutLineModel());
                    list.add(new GroupSplitModel());
                    list.add(new CutLineModel());
                    list.add(new LinkHolder.LinkItem("排行榜", null));
                    list.add(new CutLineModel());
                }

                // A null list counts as empty, so page 1 may deliver only the user block.
                int size = dataList.getList() == null ? 0 : dataList.getList().size();
                // Three items give item, inner line, item, inner line, item; unlike the selection
                // pages, no bottom CutLineModel is appended.
                for (int i = 0; i < size; ++i) {
                    // 创建带有分割线的数据列表
                    list.add((RankViewHolder.RankItem) dataList.getList().get(i));
                    // No inner divider is added after the last item.
                    if (i < size - 1) {
                        list.add(new InnerCutLineModel());
                    }
                }
                // 响应数据回调
                callback.onPageLoaded(dataList.getCurrentPage(),
                        dataList.getMaxPage(), list);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // On failure the callback gets onPageChanged with the page that was requested, and
                // no items.
                callback.onPageChanged(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> set) {
        // The set passed in is extended, not replaced, so any mappings already in it stay.
        set.add(new ViewHolderMapItem(LinkHolder.LinkItem.class, LinkHolder.class, R.layout.page_detail_module_title_layout));
        set.add(new ViewHolderMapItem(RankViewHolder.RankItem.class, RankViewHolder.class, R.layout.page_detail_bull_rank_item_layout));
        return set;
    }
}
