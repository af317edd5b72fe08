/*
 * Shows a paged list of notices on top of the list base class. loadData fetches one page through
 * the API client and reports back through showData on success or onLoadFailed on error.
 * createViewHolder and bindViewHolder build and fill each row, and tapping a row opens that notice
 * in WebviewActivity by its id.
 */
package com.solvero.clcwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.data.api.CustomApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseListActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.model.Notice;
import com.solvero.model.type.WebviewSource;

import java.util.List;

/**
 * 通知列表
 */
public class NoticeCenterActivity extends BaseListActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeCenterActivity.class));
    }

    @Override
    public int getTitleRes() {
        return R.string.title_notice_center;
    }

    @Override
    public void loadData(final int page) {
        // The callback is given this activity; on error the base handling in ApiCallback runs
        // first, then the page is marked failed so the list can react.
        CustomApiClient.getInstance().loadNotices(page, new ApiCallback<ApiPaging.Page<Notice>>(this) {
            @Override
            public void onSuccess(ApiPaging.Page<Notice> data) {
                List<Notice> list = data.getList();
                // A null list is passed on as null, not as an empty array; items travel as
                // Object[], so bindViewHolder casts each one back to Notice.
                showData(page, data.getTotal(), list == null ? null : list.toArray());
            }

            @Override
            public void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                onLoadFailed(page);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // Inflated with no parent; the list attaches the row itself.
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_noticelist, null);
        NoticeViewHolder holder = new NoticeViewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object data) {
        NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
        Notice notice = (Notice)data;

        holder.titleView.setText(notice.getTitle());
        holder.dateView.setText(notice.getDate());
        // The id is kept as the row's tag and read back from the clicked view, so it must be a
        // String or the cast in onClick fails.
        holder.root.setTag(notice.getId());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String)v.getTag();
                // For NOTICE, start2 reads exactly one argument, the id, at args[0].
                WebviewActivity.start2(NoticeCenterActivity.this, WebviewSource.NOTICE, id);
            }
        });
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView titleView;
        TextView dateView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
