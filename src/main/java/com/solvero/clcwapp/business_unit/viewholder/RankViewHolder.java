/*
 * Shows a ranking row from a RankItem, mapped for Gson by the rank and price keys, with the rank
 * in the title view and the price in the value view.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 排行榜
 *
 */
public class RankViewHolder extends ViewHolder {
    private TextView titleView;
    private TextView valueView;

    public RankViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        valueView = (TextView) itemView.findViewById(R.id.tv_value);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindData(int position, Object data) {
        RankItem item = (RankItem) data;
        // Both strings go to setText unchanged, so a null field shows as empty text.
        titleView.setText(item.getRank());
        valueView.setText(item.getPrice());

        //向拍卖的第一名为橙色 其他为灰色
        if (position == 1) {
            valueView.setTextColor(ResourceUtils.getColor(R.color.orange));
        } else if (position > 1) {
            valueView.setTextColor(ResourceUtils.getColor(R.color.gray));
        }
    }

    /**
     * Both fields are strings, so the rank and the amount appear as the server formats them.
     */
    public static class RankItem {
        //排名
        @Expose
        @SerializedName(value = "rank")
        private String rank;
        //拍卖金额
        @Expose
        @SerializedName(value = "price")
        private String price;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
