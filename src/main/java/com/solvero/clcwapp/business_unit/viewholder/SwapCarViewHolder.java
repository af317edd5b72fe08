/*
 * Shows one swap-car record and opens its detail page when tapped. bindData stores the record's ID
 * as a tag on the item view, and the single shared click listener reads that tag to build the
 * router arguments.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarDetailActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarRecord;

/**
 * SwapCarRecord 换车记录item
 *
 */
public class SwapCarViewHolder extends ViewHolder {
    private TextView carNoView;
    private TextView stateView;
    private TextView myCarView;
    private TextView wantCarView;
    private TextView timeView;

    /**
     * One listener serves every bind and learns which record to open only from the chg_id tag, so
     * the tag must be set before any tap.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JsPageRouter.startJsActivity(getContext(),
                    SwapCarDetailActivity.class,
                    new Object[]{(String) view.getTag(R.id.chg_id)}
            );
        }
    };

    public SwapCarViewHolder(View itemView) {
        super(itemView);
        carNoView = (TextView) itemView.findViewById(R.id.tv_no);
        stateView = (TextView) itemView.findViewById(R.id.tv_state);
        myCarView = (TextView) itemView.findViewById(R.id.tv_my_car);
        wantCarView = (TextView) itemView.findViewById(R.id.tv_want_car);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        itemView.setOnClickListener(clickListener);
    }

    @Override
    protected void bindData(int position, Object data) {
        SwapCarRecord item = (SwapCarRecord) data;
        carNoView.setText(String.format("置换号: %s", item.getNumber()));
        stateView.setText(item.getStatus());
        // Joins the current car's four values with slashes, so a, b, c and d become a/b/c/d. A
        // null value is concatenated as the text null.
        myCarView.setText(item.getCurrentCarSeries() + "/" + item.getCurrentRegTime() + "/" + item.getCurrentMileage() + "/" + item.getCurrentLocation());
        wantCarView.setText(item.getCarBrand() + "/" + item.getCarType() + "/" + item.getCarAge() + "/" + item.getChangeType() + "/" + item.getBudget());
        timeView.setText(item.getCreateTime());
        // Overwrites the tag on each bind, so a recycled view opens the record it now shows.
        itemView.setTag(R.id.chg_id, item.getId());
    }
}
