/*
 * Shows one saved lottery query, with its city, apply code and result text, and lets the user
 * delete it after confirming in a dialog. bindData stores the current LotHistoryItem in a field.
 * The delete listener, created once per holder, reads that field at click time, so it acts on
 * whichever row the holder was last bound to. Deleting posts the item's id to the server and, on
 * success, reloads the page through the hosting list activity's refresh manager. Gson fills
 * LotHistoryItem from JSON through its annotated fields.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;

/**
 * 摇号记录：城市、申请编码、摇号结果，可删除
 */
public class LotHistoryHolder extends ViewHolder {
    private final TextView cityText;
    private final TextView codeText;
    private final TextView statusText;
    /**
     * Set on each bind and read by the delete listener when the button is clicked.
     */
    private LotHistoryItem item;

    public LotHistoryHolder(View itemView) {
        super(itemView);
        cityText = findView(R.id.tv_lot_city);
        codeText = findView(R.id.tv_lot_code);
        statusText = findView(R.id.tv_lot_status);
        // deleteClickListener is an instance field initializer, which Java runs before this
        // constructor body, so it is already non-null here.
        findView(R.id.tv_delete).setOnClickListener(deleteClickListener);
    }

    @Override
    protected void bindData(int position, Object data) {
        item = (LotHistoryItem) data;
        cityText.setText(item.getCityName());
        codeText.setText(item.getApplyCode());
        statusText.setText(item.getStatus());
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bound item is copied into a final local. The dialog's button then deletes the
            // row that was shown when the dialog opened, even if the holder is rebound to another
            // row before the user confirms.
            final LotHistoryItem lot = item;
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
            builder.setTitle("温馨提示");
            builder.setMessage("确定删除编码为" + lot.getApplyCode() + "的摇号查询？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteLot(lot);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create();
        }
    };

    // 删除后重新加载摇号列表
    private void deleteLot(LotHistoryItem lot) {
        // The holder's context must be a BaseListActivity; any other host makes this cast throw
        // ClassCastException.
        final BaseListActivity activity = (BaseListActivity) getContext();
        activity.getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.deleteLotNumber(lot.getId()), new HttpErrorListener(activity) {
            @Override
            public void onSuccess(HttpResult result) {
                activity.getLoadingDialogManager().dismiss();
                Toast.show("删除成功");
                // Reloads the list from the server instead of removing the row locally.
                activity.getPageRefreshManager().refresh();
            }
        });
    }

    /**
     * 摇号记录
     */
    public static class LotHistoryItem {
        /**
         * Gson fills these fields from the keys named in SerializedName. Expose only matters when
         * the Gson instance is set to exclude fields without it.
         */
        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("city_name")
        private String cityName;

        @Expose
        @SerializedName("apply_code")
        private String applyCode;

        // 摇号结果，如“未中签”
        @Expose
        @SerializedName("status")
        private String status;

        /**
         * Gson uses this no-argument constructor when it creates items from JSON.
         */
        public LotHistoryItem() {
        }

        public String getId() {
            return id;
        }

        public String getCityName() {
            return cityName;
        }

        public String getApplyCode() {
            return applyCode;
        }

        public String getStatus() {
            return status;
        }
    }
}
