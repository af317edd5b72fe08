/*
 * Group header row: the view constructor finds the title TextView in page_detail_group_layout, and
 * each bind copies the GroupModel title into it.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.model.GroupModel;
import com.solvero.appbase.ui.detail_page.model.Model;

/**
 * 组头部
 */
public class GroupViewHolder extends CommonViewHolder {

    private TextView titleView;

    /**
     * Leaves titleView null, so use this form only for the metadata getters.
     */
    public GroupViewHolder() {
        super();
    }

    public GroupViewHolder(View view) {
        super(view);
        titleView = (TextView) findView(R.id.text_title);
    }

    @Override
    public Class<? extends Model> getModelClass() {
        return GroupModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_detail_group_layout;
    }

    @Override
    protected void onBindData(int position, Object data) {
        super.onBindData(position, data);
        // Bound items must be GroupModel instances.
        GroupModel groupModel = (GroupModel) data;
        titleView.setText(groupModel.getTitle());
    }
}
