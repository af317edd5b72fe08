/*
 * Fetches the user's agents one page at a time through ApiRequests.getMyAgents and maps each
 * AgentEntity to an AgentViewHolder. Each row is bound with its name, an optional remark and a
 * circular avatar. A row tap passes a title and the agent id to AgentDetailActivity. onResume
 * reads that page's result.
 */
package com.solvero.clcwapp.agent.agenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

import java.util.Set;

/**
 * Paged list of the user's agents. A row tap opens AgentDetailActivity, and a remark changed there
 * reloads the list.
 */
@JsPage(viewTitle = "我的经纪人", requireLogin = true)
public class AgentListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("我的经纪人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AgentDetailActivity sets RESULT_OK after its remark changed.
        ResultItem result = JsPageRouter.takeResult(AgentDetailActivity.class);
        // A missing result, or one that is not OK, leaves the list as it is. Only an OK result
        // triggers a full refresh.
        if (result != null && result.isOk()) {
            getPageRefreshManager().refresh();
        }
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getMyAgents(page), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                // The callback gets the current and max page numbers parsed from the response, not
                // the page number that was requested.
                DataList<AgentEntity> dataList = result.parseDataList(AgentEntity.class);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                // The shared error handling runs first, and then the requested page is reported as
                // failed.
                super.onFailure(errorType, result);
                callback.onLoadFailed(page);
            }
        });
    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        // AgentEntity items are mapped to AgentViewHolder with the agent row layout, and then the
        // base mappings are added.
        mappings.add(new ViewHolderMapItem(AgentEntity.class, AgentViewHolder.class, R.layout.item_listview_my_agent_list));
        return super.collectViewHolderMappings(mappings);
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Object item) {
        // Items bound to any other holder get no binding here.
        if (!(holder instanceof AgentViewHolder)) {
            return;
        }
        final AgentViewHolder viewHolder = (AgentViewHolder) holder;
        AgentEntity user = (AgentEntity) item;
        viewHolder.nameView.setText(user.name);
        // Visibility is set in both branches, so it never depends on an earlier bind of the same
        // holder. A null or empty remark hides the view.
        if (TextUtils.isEmpty(user.remark)) {
            viewHolder.remarkView.setVisibility(View.GONE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(user.remark);
        }

        // user_icon is shown while loading and on failure. The image is center-cropped and drawn
        // as a circle.
        LoadImageAgent.create()
                .setUrl(user.avatarUrl)
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(viewHolder.avatarView);

        // The title and id travel as view tags and are read at click time. The title is the
        // remark, or the name when the remark is empty.
        viewHolder.itemView.setTag(R.id.tag_title, TextUtils.isEmpty(user.remark) ? user.name : user.remark);
        viewHolder.itemView.setTag(R.id.tag_aid, user.agentId);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = (String) view.getTag(R.id.tag_title);
                String aid = (String) view.getTag(R.id.tag_aid);
                // The title and aid are passed in this order to match the detail page's
                // paramNames, KEY_VIEW_TITLE then KEY_EXTRA_ID.
                JsPageRouter.startJsActivity(AgentListActivity.this, AgentDetailActivity.class, title, aid);
            }
        });

    }

    /**
     * The name, remark and avatar views are looked up once by id in the constructor.
     */
    static class AgentViewHolder extends ViewHolder {
        TextView nameView;
        TextView remarkView;
        ImageView avatarView;

        public AgentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_username);
            remarkView = (TextView) view.findViewById(R.id.tv_remark);
            avatarView = (ImageView) view.findViewById(R.id.civ_icon);
        }
    }
}
