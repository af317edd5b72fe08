/*
 * A filterable, paged list of change-detail records built on BaseListActivity, which calls
 * loadPage, createViewHolder and bindViewHolder. Each page comes from ApiClient.getChangeDetail
 * with the current filterType and is handed to showPage as a plain Object array. The title bar's
 * right image opens a FilterPopup, and picking a type there calls setFilterType, which stores it
 * and calls refresh. The filter starts as ALL.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.y;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseListActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.view.FilterPopup;
import com.solvero.model.ChangeDetail;
import com.solvero.model.type.ChangeType;

import java.util.List;

public class ChangeDetailActivity extends BaseListActivity implements FilterPopup.FilterListener{
    /**
     * Sent with every page request, so changing it affects every later page load.
     */
    private ChangeType filterType = ChangeType.ALL;
    private FilterPopup filterPopup;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@y Bundle savedInstanceState) {
        // The right-hand title image is shown here as the filter button; its clicks arrive in
        // titleRightImageViewClicked.
        super.onCreate(savedInstanceState);
        ImageView imageView = getRightImageView();
        imageView.setImageResource(R.mipmap.chose);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_change_detail;
    }

    /**
     * `page` is the page number requested, and it is passed to showPage or finishLoad so the base
     * class knows which page the response belongs to; the callback's own argument is the response
     * body.
     */
    @Override
    public void loadPage(final int page) {
        ApiClient.getInstance().getChangeDetail(page, filterType, new ApiCallback<ApiPaging.Page<ChangeDetail>>(this) {
            @Override
            public void onSuccess(ApiPaging.Page<ChangeDetail> page1) {
                if (page1 != null) {
                    List<ChangeDetail> list = page1.getList();
                    // A null list from the server becomes a null array rather than an exception
                    // here; what showPage does with null is up to the base class.
                    Object[] result = list == null ? null : list.toArray();

                    showPage(page, page1.getTotalPage(), result);
                } else {
                    // A null response still ends the loading state for this page through
                    // finishLoad.
                    finishLoad(page);
                }
            }

            @Override
            public void onFailure(ErrorCode error) {
                super.onFailure(error);
                finishLoad(page);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        return new DetailViewHolder(LayoutInflater.from(this).
                inflate(R.layout.item_listview_change_detail, null));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        DetailViewHolder detailViewHolder = (DetailViewHolder) viewHolder;
        // Each item comes in as Object from showPage's array, so the cast relies on loadPage
        // having passed only ChangeDetail items.
        ChangeDetail item = (ChangeDetail) data;

        detailViewHolder.titleView.setText(item.getTitle());
        detailViewHolder.moneyView.setText(item.getMoney());
        detailViewHolder.timeView.setText(item.getTime());
        detailViewHolder.descView.setText(item.getDesc());
    }

    @Override
    public void titleRightImageViewClicked(View view) {
        super.titleRightImageViewClicked(view);

        // The popup is made on the first click and then kept for later clicks, with this activity
        // as its filter listener.
        if (filterPopup == null) {
            filterPopup = new FilterPopup(this);
            filterPopup.setFilterListener(this);
        }
        // Checking isShowing keeps a second click from opening the popup again, and the current
        // filterType is passed in as the shown selection.
        if (!filterPopup.isShowing()) {
            filterPopup.show(filterType);
        }
    }

    @Override
    public void setFilterType(ChangeType type) {
        filterType = type;
        // Calls the base class refresh right after storing the type, so the reload sees the new
        // filter.
        refresh();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView moneyView;
        TextView descView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
            timeView = (TextView) itemView.findViewById(R.id.textview_time);
            moneyView = (TextView) itemView.findViewById(R.id.textview_money);
            descView = (TextView) itemView.findViewById(R.id.textview_desc);
        }
    }
}
