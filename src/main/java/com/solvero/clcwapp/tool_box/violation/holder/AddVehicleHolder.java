/*
 * Builds a list row that shows a fixed prompt label instead of a plate number. Tapping the row
 * opens the vehicle search page through JsPageRouter, so the row needs no per-item binding.
 */
package com.solvero.clcwapp.tool_box.violation.holder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.violation.ViolationSearchActivity;

public class AddVehicleHolder extends ViewHolder {

    public static class PlaceholderHolder {}

    public AddVehicleHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.tv_plate_num);
        textView.setText("选择其它车辆进行查询");

        itemView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * listener already exists when the constructor registers it on the row.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JsPageRouter.startJsActivity(getContext(), ViolationSearchActivity.class);
        }
    };
}
