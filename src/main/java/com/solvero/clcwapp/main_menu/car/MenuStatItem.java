package com.solvero.clcwapp.main_menu.car;

import android.app.Activity;
import android.support.annotation.DrawableRes;

/**
 * 工具按钮：分组(1首页，2百宝箱)、行列位置用于统计，点击打开target
 */
public class MenuStatItem {
    public static final int GROUP_HOME = 1;

    public final int group;
    public final int row;
    public final int col;
    public final String name;
    public final int iconRes;
    public final Class<? extends Activity> target;

    public MenuStatItem(int group, int row, int col, String name, @DrawableRes int iconRes, Class<? extends Activity> target) {
        this.group = group;
        this.row = row;
        this.col = col;
        this.name = name;
        this.iconRes = iconRes;
        this.target = target;
    }
}
