/*
 * Shows a name/value row whose value text takes a color from each item. NameValueItem adds nothing
 * to NameValueModel except a distinct type that this holder can be mapped to.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.model.NameValueModel;
import com.solvero.clcwapp.R;

public class NameValueViewHolder2 extends ViewHolder {

    private TextView titleView;
    private TextView valueView;

    public NameValueViewHolder2(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        valueView = (TextView) itemView.findViewById(R.id.tv_value);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindData(int position, Object data) {
        NameValueItem item = (NameValueItem) data;
        titleView.setText(item.getName());
        valueView.setText(item.getValue());
        // The color is set on every bind because a recycled row may have shown another color
        // before, such as a gray fee row reused for the orange total.
        valueView.setTextColor(item.getValueColor());
    }

    public static class NameValueItem extends
            NameValueModel {
        public NameValueItem(String name, String value, int valueColor) {
            super(name, value, valueColor);
        }
    }
}
