/*
 * Name/value row: the view constructor finds two TextViews in page_detail_name_value_layout, and
 * each bind copies the NameValueModel's name, value and resolved value color into them.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.model.Model;
import com.solvero.appbase.ui.detail_page.model.NameValueModel;

/**
 * 名称+数值
 */
public class NameValueViewHolder extends CommonViewHolder {

    private TextView nameView;

    private TextView valueView;

    /**
     * Leaves both views null; use this form only for the metadata getters.
     */
    public NameValueViewHolder() {
        super();
    }

    public NameValueViewHolder(View view) {
        super(view);
        nameView = (TextView) findView(R.id.text_name);
        valueView = (TextView) findView(R.id.text_value);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return NameValueModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_detail_name_value_layout;
    }

    @Override
    protected void onBindData(int position, Object data) {
        super.onBindData(position, data);
        NameValueModel nameValueModel = (NameValueModel) data;
        nameView.setText(nameValueModel.getName());
        valueView.setText(nameValueModel.getValue());
        // getValueColor already substitutes gray for an unset 0, so a color is always applied.
        valueView.setTextColor(nameValueModel.getValueColor());
    }
}
