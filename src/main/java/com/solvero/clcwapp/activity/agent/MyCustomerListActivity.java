package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.business.service.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseListActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.view.CircleImageView;
import com.solvero.model.Customer;

import de.greenrobot.event.EventBus;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Paged list of customers. The title bar's right image opens AddCustomerActivity, and the list
 * reloads on a RefreshEvent or a CustomerAddedEvent.
 */
public class MyCustomerListActivity extends BaseListActivity {
    private final ImageOptions imageOptions = new ImageOptions.Builder()
            .setCrop(true)
            .setLoadingDrawableId(R.mipmap.user_icon)
            .setFailureDrawableId(R.mipmap.user_icon)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with unregister in onDestroy, so the bus does not keep
        // this activity after it is gone.
        EventBus.getDefault().register(this);
        // The right title image is repurposed as the add button.
        ImageView titleRightImageView = getTitleRightImageView();
        titleRightImageView.setImageResource(R.mipmap.add);
        titleRightImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getTitleRes() {
        return R.string.title_my_customer;
    }

    @Override
    public void loadPage(final int page) {
        UserService.getInstance().getCustomers(page, new ApiCallback<ApiPaging.Page<Customer>>(this) {
            @Override
            public void onSuccess(ApiPaging.Page<Customer> result) {
                // A null list counts as an empty page so the paging state still moves forward.
                Object[] items = (result.getList() == null) ? new Object[0] : result.getList().toArray();
                onPageLoaded(result.getCurrentPage(), result.getTotalPages(), items);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // After the base error handling runs, the same page is handed to retryPage.
                retryPage(page);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_customer, null);
        return new CustomerViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        final CustomerViewHolder viewHolder = (CustomerViewHolder) holder;
        final Customer customer = (Customer) item;

        viewHolder.nameView.setText(customer.getName());
        if (TextUtils.isEmpty(customer.getRemark())) {
            viewHolder.remarkView.setVisibility(View.GONE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(customer.getRemark());
        }
        viewHolder.conditionView.setText(customer.getCondition());

        x.image().bind(viewHolder.avatarView, customer.getAvatar(), imageOptions);

        // The title and cid travel as view tags and are read at click time. The title is the
        // remark, or the name when the remark is empty.
        viewHolder.itemView.setTag(R.id.tag_title, TextUtils.isEmpty(customer.getRemark()) ? customer.getName() : customer.getRemark());
        viewHolder.itemView.setTag(R.id.tag_cid, customer.getCid());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = (String) view.getTag(R.id.tag_title);
                String cid = (String) view.getTag(R.id.tag_cid);
                MyCustomerDetailActivity.start(MyCustomerListActivity.this, title, cid);
            }
        });
    }

    @Override
    public void titleRightImageViewClicked(View view) {
        // The base handler runs first, then the add screen opens.
        super.titleRightImageViewClicked(view);
        AddCustomerActivity.start(this);
    }

    public static void start(Context from) {
        Intent intent = new Intent(from, MyCustomerListActivity.class);
        from.startActivity(intent);
    }

    public void onEventMainThread(Events.RefreshEvent event) {
        if (!isLoading()) {
            clearItems();
            refresh();
        }
    }

    /**
     * AddCustomerActivity posts this on success while this list sits below it. If a load is
     * already running, the event is dropped and the new customer shows only on a later refresh.
     */
    public void onEventMainThread(Events.CustomerAddedEvent event) {
        if (!isLoading()) {
            clearItems();
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView remarkView;
        CircleImageView avatarView;
        TextView conditionView;
        /**
         * This field is set to the same view as the inherited itemView.
         */
        View itemView;


        public CustomerViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.tv_username);
            remarkView = (TextView) view.findViewById(R.id.tv_remark);
            avatarView = (CircleImageView) view.findViewById(R.id.civ_icon);
            conditionView = (TextView) view.findViewById(R.id.tv_condition);
        }
    }

    @Override
    protected int getCutLineHeight() {
        // Row separators use the shared cut_line_height dimension, the same value as the agent
        // list.
        return getResources().getDimensionPixelSize(R.dimen.cut_line_height);
    }
}
