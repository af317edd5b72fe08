/*
 * Binds a row with an icon and a name that opens an activity. bindData stores the ShortcutItem's
 * target class under R.id.tag, and one static listener reads that tag and starts the class through
 * JsPageRouter.
 */
package com.solvero.clcwapp.main_menu.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

/**
 * Shortcut layout
 */
public class ShortcutHolder extends ViewHolder {
    /**
     * Shared by every holder and keeps no per-instance state. The tag must hold an Activity
     * subclass for the unchecked cast, and a null target makes the click do nothing.
     */
    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object target = v.getTag(R.id.tag);
            if (target != null) {
                JsPageRouter.startJsActivity(v.getContext(), (Class<? extends Activity>) target);
            }
        }
    };

    private ImageView iconView;
    private TextView nameView;

    public ShortcutHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        // Fixes each row at 45dp, regardless of the layout's own height.
        itemView.getLayoutParams().height = DimenUtils.dp2px(45);
        itemView.setOnClickListener(clickListener);
    }

    @Override
    protected void bindData(int pos, Object obj) {
        ShortcutItem item = (ShortcutItem) obj;
        // An iconRes of 0 falls back to the launcher icon.
        if (item.iconRes != 0) {
            iconView.setImageResource(item.iconRes);
        } else {
            iconView.setImageResource(R.drawable.ic_launcher);
        }
        nameView.setText(item.title);
        itemView.setTag(R.id.tag, item.target);
    }

    public static class ShortcutItem {
        public String title;
        private int iconRes;
        private Class<? extends Activity> target;

        public ShortcutItem(String title, int iconRes, Class<? extends Activity> target) {
            this.title = title;
            this.iconRes = iconRes;
            this.target = target;
        }
    }
}
