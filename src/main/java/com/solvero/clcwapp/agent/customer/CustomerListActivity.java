/*
 * Fetches customers one page at a time through ApiRequests.getMyCustomers and maps each
 * CustomerEntity to a CustomerViewHolder. Each row is bound with its name, an optional remark, the
 * state text and a circular avatar. A row tap passes a title and the customer id to
 * CustomerDetailActivity. onResume reads the results of both the add page and the detail page, and
 * reloads the whole list if either one is OK.
 */
package com.solvero.clcwapp.agent.customer;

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
 * Paged list of customers. The title bar's right image opens AddCustomerActivity, and the list
 * reloads when a customer was added or a remark changed.
 */
@JsPage(viewTitle = "我的客户", requireLogin = true)
public class CustomerListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("我的客户");
        // The right title image is repurposed as the add button.
        ImageView titleRightImageView = getTitleRightImgButton();
        // The add icon is set and made visible here because this page adds an action to the title
        // bar's right image.
        titleRightImageView.setImageResource(R.mipmap.add);
        titleRightImageView.setVisibility(View.VISIBLE);
        titleRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsPageRouter.startJsActivity(CustomerListActivity.this, AddCustomerActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddCustomerActivity sets RESULT_OK after adding, CustomerDetailActivity after its
        // remark changed.
        ResultItem added = JsPageRouter.takeResult(AddCustomerActivity.class);
        // Both results are taken before the check runs, so each one is read on every resume even
        // when the other is OK.
        ResultItem changed = JsPageRouter.takeResult(CustomerDetailActivity.class);
        // For example, no add but a changed remark gives added as null and changed as OK, so the
        // list refreshes. If both are null, nothing happens.
        if ((added != null && added.isOk()) || (changed != null && changed.isOk())) {
            getPageRefreshManager().refresh();
        }
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        HttpClient.post(ApiRequests.getMyCustomers(page), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                // The callback gets the current and max page numbers parsed from the response, not
                // the page number that was requested.
                DataList<CustomerEntity> dataList = result.parseDataList(CustomerEntity.class);
                callback.onPageLoaded(dataList.getCurrentPage(), dataList.getMaxPage(), dataList.getList());
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // After the base error handling runs, the same page is reported as failed.
                callback.onLoadFailed(page);
            }
        });

    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        // CustomerEntity items are mapped to CustomerViewHolder with the customer row layout, and
        // then the base mappings are added.
        mappings.add(new ViewHolderMapItem(CustomerEntity.class, CustomerViewHolder.class, R.layout.item_listview_customer));
        return super.collectViewHolderMappings(mappings);
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Object item) {
        // Items bound to any other holder get no binding here.
        if (!(holder instanceof CustomerViewHolder)) {
            return;
        }
        final CustomerViewHolder viewHolder = (CustomerViewHolder) holder;
        final CustomerEntity customer = (CustomerEntity) item;

        viewHolder.nameView.setText(customer.name);
        // Visibility is set in both branches, so it never depends on an earlier bind of the same
        // holder. A null or empty remark hides the view.
        if (TextUtils.isEmpty(customer.remark)) {
            viewHolder.remarkView.setVisibility(View.GONE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(customer.remark);
        }
        // The state string from the server is shown exactly as received.
        viewHolder.conditionView.setText(customer.state);

        // user_icon is shown while loading and on failure. The image is center-cropped and drawn
        // as a circle.
        LoadImageAgent.create()
                .setUrl(customer.avatarUrl)
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(viewHolder.avatarView);

        // The title and cid travel as view tags and are read at click time. The title is the
        // remark, or the name when the remark is empty.
        viewHolder.itemView.setTag(R.id.tag_title, TextUtils.isEmpty(customer.remark) ? customer.name : customer.remark);
        viewHolder.itemView.setTag(R.id.tag_cid, customer.customerId);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = (String) view.getTag(R.id.tag_title);
                String cid = (String) view.getTag(R.id.tag_cid);
                // The title and cid are passed in this order to match the detail page's
                // paramNames, KEY_VIEW_TITLE then KEY_EXTRA_ID.
                JsPageRouter.startJsActivity(CustomerListActivity.this, CustomerDetailActivity.class, title, cid);
            }
        });
    }

    /**
     * The four row views are looked up once by id in the constructor. conditionView holds the
     * customer state.
     */
    static class CustomerViewHolder extends ViewHolder {
        TextView nameView;
        TextView remarkView;
        ImageView avatarView;
        TextView conditionView;

        public CustomerViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_username);
            remarkView = (TextView) view.findViewById(R.id.tv_remark);
            avatarView = (ImageView) view.findViewById(R.id.civ_icon);
            conditionView = (TextView) view.findViewById(R.id.tv_condition);
        }
    }
}
