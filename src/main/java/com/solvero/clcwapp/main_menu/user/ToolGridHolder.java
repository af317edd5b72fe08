/*
 * Shows a row of four tool buttons for one page of the home grid. ToolGridItem.forPage builds the
 * four MenuStatItem entries for page 0 or 1, and bindData copies each entry's name, tag and icon
 * into the matching TextView. All four views share ItemClickListeners.menuItemListener, so the
 * tagged MenuStatItem is the only per-button data the holder sets.
 */
package com.solvero.clcwapp.main_menu.user;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.business_unit.sell_car.CostSellCarActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarActivity;
import com.solvero.clcwapp.main_menu.car.MenuStatItem;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;
import com.solvero.clcwapp.tool_box.lot_search.LotHistoryActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationSearchActivity;
import com.solvero.clcwapp.tool_box.wash_car.WashCarActivity;
import com.solvero.clcwapp.vip_center.SignInActivity;

/**
 * Tool grid layout
 */
public class ToolGridHolder extends ViewHolder {
    /**
     * The view array, the four view ids and ToolGridItem.tools must all agree with this count.
     */
    private static final int TOOL_COUNT = 4;

    private TextView[] toolViews = new TextView[TOOL_COUNT];

    public ToolGridHolder(View itemView) {
        super(itemView);
        toolViews[0] = (TextView) findViewById(R.id.tv_tool1);
        toolViews[1] = (TextView) findViewById(R.id.tv_tool2);
        toolViews[2] = (TextView) findViewById(R.id.tv_tool3);
        toolViews[3] = (TextView) findViewById(R.id.tv_tool4);
        // The listener is attached once here, since bindData only changes the text, tag and icon.
        for (TextView tv : toolViews) {
            tv.setOnClickListener(ItemClickListeners.menuItemListener);
        }
    }

    @Override
    protected void bindData(int pos, Object obj) {
        // Every slot must be non-null, because each entry's name is read directly. An iconRes of 0
        // falls back to the launcher icon, as in the tool box fragment.
        ToolGridItem item = (ToolGridItem) obj;
        for (int i=0; i<TOOL_COUNT; i++) {
            MenuStatItem menuItem = item.tools[i];
            toolViews[i].setText(menuItem.name);
            toolViews[i].setTag(R.id.tag, menuItem);
            Drawable icon;
            if (menuItem.iconRes == 0) {
                icon = ResourceUtils.getDrawable(R.drawable.ic_launcher);
            } else {
                icon = ResourceUtils.getDrawable(menuItem.iconRes);
            }
            toolViews[i].setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    public static class ToolGridItem {
        private MenuStatItem[] tools = new MenuStatItem[TOOL_COUNT];

        private ToolGridItem() {
        }

        /**
         * Only indexes 0 and 1 fill the slots; any other index returns four null entries, so
         * bindData requires items from page 0 or 1.
         */
        public static ToolGridItem forPage(int pageIndex) {
            ToolGridItem item = new ToolGridItem();
            switch (pageIndex) {
                case 0:
                    // The second argument equals pageIndex and the third equals the slot, so slot
                    // 2 of page 1 is (1, 1, 2); these entries pass 1 as the first argument, where
                    // the tool box fragment passes 2.
                    item.tools[0] = new MenuStatItem(1, 0, 0, "高价卖车", R.mipmap.icon_home_sell_car, CostSellCarActivity.class);
                    item.tools[1] = new MenuStatItem(1, 0, 1, "精准估值", R.mipmap.icon_home_car_price, ValueCarActivity.class);
                    item.tools[2] = new MenuStatItem(1, 0, 2, "迅速换车", R.mipmap.icon_home_swap_car, SwapCarActivity.class);
                    item.tools[3] = new MenuStatItem(1, 0, 3, "签到", R.mipmap.icon_home_sign_in, SignInActivity.class);
                    break;
                case 1:
                    item.tools[0] = new MenuStatItem(1, 1, 0, "违章查询", R.mipmap.icon_home_violation, ViolationSearchActivity.class);
                    item.tools[1] = new MenuStatItem(1, 1, 1, "限行提醒", R.mipmap.icon_home_traffic_control, LimitSearchActivity.class);
                    item.tools[2] = new MenuStatItem(1, 1, 2, "洗车指数", R.mipmap.icon_home_car_wash, WashCarActivity.class);
                    item.tools[3] = new MenuStatItem(1, 1, 3, "摇号查询", R.mipmap.icon_home_lot_number, LotHistoryActivity.class);
                    break;
            }
            return item;
        }
    }
}
