/*
 * Binds one province, city or district row. It shows the city name, and a location icon on the
 * left only for the current-location entry. The checked flag becomes the row's selected state, and
 * the position and the CityInfo2 are stored as view tags for the click handler.
 */
package com.solvero.clcwapp.tool_box.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.tool_box.city_list.model.CityInfo2;

/**
 * 省、市、区条目；定位条目前加定位图标。点击事件从R.id.position和R.id.level_info读取位置和条目
 */
public class CityChildHolder extends ViewHolder {
    private final TextView nameView;

    public CityChildHolder(View itemView) {
        super(itemView);
        nameView = findView(R.id.tv_name);
    }

    @Override
    protected void bindData(int position, Object data) {
        CityInfo2 city = (CityInfo2) data;
        nameView.setText(city.getCity_name());
        // Passing 0 removes the left drawable. Without it, a recycled row that once showed the
        // location entry would keep its icon.
        nameView.setCompoundDrawablesWithIntrinsicBounds(city.isLocationItem() ? R.mipmap.location : 0, 0, 0, 0);
        itemView.setSelected(city.isChecked());
        itemView.setTag(R.id.position, position);
        itemView.setTag(R.id.level_info, city);
    }
}
