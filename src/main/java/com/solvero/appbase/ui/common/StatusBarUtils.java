/*
 * Fluent helper bound to one activity. setDarkMode switches to dark status bar icons through the
 * API 23 light-status-bar flag. adjustStatusBarView makes the status bar translucent from API 19
 * on and pads a title view down by the status bar height.
 */
package com.solvero.appbase.ui.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.solvero.appbase.R;

/**
 * 半透明状态栏：内容延伸到状态栏下，标题栏加上状态栏高度的顶部内边距；深色模式时状态栏图标为深色
 */
public class StatusBarUtils {
    private final Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils from(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * Both vendor-named setters run the same standard flag code.
     */
    public StatusBarUtils setMeizuDarkMode(boolean dark) {
        return setDarkMode(dark);
    }

    public StatusBarUtils setMiuiDarkMode(boolean dark) {
        return setDarkMode(dark);
    }

    private StatusBarUtils setDarkMode(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons; false clears only
            // that bit and keeps the other visibility flags. Below API 23 nothing changes.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        return this;
    }

    /**
     * view为null时只设置半透明状态栏；同一个view只加一次内边距
     */
    public StatusBarUtils adjustStatusBarView(View view) {
        if (isBelowKitKat()) {
            return this;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The R.id.action_bar tag marks a view that is already padded. A top padding of 10px with
        // a 72px status bar becomes 82px once, not 154px after a second call.
        if (view != null && view.getTag(R.id.action_bar) == null) {
            view.setTag(R.id.action_bar, Boolean.TRUE);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        return this;
    }

    public boolean isBelowKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimen is missing, so the padding stays unchanged.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
