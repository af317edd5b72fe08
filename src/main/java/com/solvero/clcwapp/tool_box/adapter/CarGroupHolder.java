/*
 * Holds the section header rows of the car and city pickers. bindData expects a CarGroupItem and
 * shows only its title.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;

/**
 * 车辆、城市选择列表的分组标题
 */
public class CarGroupHolder extends ViewHolder {
    private final TextView titleView;

    public CarGroupHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.tv_group_title);
    }

    @Override
    protected void bindData(int position, Object data) {
        // The adapter must pass a CarGroupItem for header rows; any other type makes this cast
        // throw ClassCastException.
        titleView.setText(((CarGroupItem) data).getTitle());
    }

    /**
     * 分组标题：品牌首字母、品牌名、年款、省份等
     */
    public static class CarGroupItem {
        private String title;
        // 品牌分组所属的主品牌
        private int mbrandId;

        public CarGroupItem(String title) {
            this.title = title;
        }

        /**
         * Headers built with the one-argument constructor leave the brand id at 0.
         */
        public CarGroupItem(String title, int mbrandId) {
            this.title = title;
            this.mbrandId = mbrandId;
        }

        public String getTitle() {
            return title;
        }
    }
}
