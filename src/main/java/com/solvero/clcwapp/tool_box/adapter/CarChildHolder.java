/*
 * Binds one brand, series or model row of the car picker. It shows the item's name and turns the
 * item's selection flag into the row's selected state. It also stores the adapter position and the
 * item itself as view tags, so one shared click handler can read both back from the clicked view.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.tool_box.car_list.model.CarListItem;

/**
 * 品牌、车系、车型条目；点击事件从R.id.position和R.id.level_info读取位置和条目
 */
public class CarChildHolder extends ViewHolder {
    private final TextView nameView;

    public CarChildHolder(View itemView) {
        super(itemView);
        nameView = findView(R.id.tv_name);
    }

    @Override
    protected void bindData(int position, Object data) {
        CarListItem item = (CarListItem) data;
        nameView.setText(item.getName());
        itemView.setSelected(item.isSelected());
        itemView.setTag(R.id.position, position);
        itemView.setTag(R.id.level_info, item);
    }
}
