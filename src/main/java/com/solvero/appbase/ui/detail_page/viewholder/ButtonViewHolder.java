/*
 * Detail-page row that shows a ReportButtonModel's text in the R.id.button TextView, with the row
 * height fixed at 40dp.
 */
package com.solvero.appbase.ui.detail_page.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.model.ReportButtonModel;
import com.solvero.appbase.util.common.DimenUtils;

/**
 * 详情页按钮
 */
public class ButtonViewHolder extends ViewHolder {

    /**
     * Runs right after super(view) returns and before the constructor body.
     */
    private TextView buttonText = (TextView) findView(R.id.button);

    public ButtonViewHolder(View view) {
        super(view);
        // Needs existing layout params, for example from inflation with a parent.
        view.getLayoutParams().height = DimenUtils.dp2px(40);
    }

    @Override
    protected void onBindData(int position, Object data) {
        super.onBindData(position, data);
        ReportButtonModel model = (ReportButtonModel) data;
        buttonText.setText(model.getText());
    }
}
