/*
 * Shows one saved car's plate in a list row and, on tap, opens the script-driven violation summary
 * page for that car. bindData stores the bound car on the row view as a tag, and the click
 * listener reads it back from there, so a row must be bound before it can be tapped.
 */
package com.solvero.clcwapp.tool_box.violation.holder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.person_info.adapter.LoveCarHolder;

import java.util.HashMap;

public class ViolationPlateHolder extends ViewHolder {

    private TextView plateText;

    public ViolationPlateHolder(View itemView) {
        super(itemView);
        plateText = (TextView) itemView.findViewById(R.id.tv_plate_num);
        itemView.setOnClickListener(summaryClickListener);
    }

    @Override
    protected void bindData(int position, Object data) {
        // The plate is the prefix followed by the suffix, e.g. "A" and "12345" show as "A12345",
        // and String.format writes a null part as "null". The tag lets the shared listener find
        // the car of whichever row was tapped.
        LoveCarHolder.LoveCarInfo info = (LoveCarHolder.LoveCarInfo) data;
        plateText.setText(String.format("%s%s", info.getPlatePrefixName(), info.getPlateSuffix()));
        itemView.setTag(R.id.love_car, info);
    }

    /**
     * One listener serves the row across every rebinding because it reads the car from the clicked
     * view's tag rather than from a field.
     */
    private View.OnClickListener summaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoveCarHolder.LoveCarInfo info = (LoveCarHolder.LoveCarInfo) v.getTag(R.id.love_car);
            // The summary page receives its title, the full plate, the frame number and the engine
            // number under the keys it reads.
            HashMap<String, Object> args = new HashMap<>();
            args.put("ViewTitle", "违章结果");
            args.put("carnumber", info.getPlatePrefixName() + info.getPlateSuffix());
            args.put("carcode", info.getFrameNumber());
            args.put("cardrivenumber", info.getEngineNumber());
            JsPageRouter.openJsPath(getContext(), "ToolsBox/TrafficViolation/Summary.js", args);
        }
    };
}
