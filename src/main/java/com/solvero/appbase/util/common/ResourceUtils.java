/*
 * Reads colors, drawables, strings and booleans by resource id from the context returned by
 * AppBase.getAppContext(), so no Activity or View is needed to call them.
 */
package com.solvero.appbase.util.common;

import android.graphics.drawable.Drawable;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.solvero.appbase.AppBase;

/**
 * 资源获取工具类
 */

public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * 根据资源ID获取颜色值
     */
    public static int getColor(@ColorRes int colorId) {
        // ContextCompat picks the right framework call for the running API level.
        return ContextCompat.getColor(AppBase.getAppContext(), colorId);
    }

    /**
     * 根据资源ID获取drawable
     */
    public static Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(AppBase.getAppContext(), drawableId);
    }


    /**
     * 根据资源ID获取string
     */
    public static String getString(@StringRes int stringId) {
        return AppBase.getAppContext().getResources().getString(stringId);
    }

    /**
     * 根据资源ID获取boolean
     */
    public static Boolean getBoolean(@BoolRes int boolId) {
        // The primitive result is boxed to Boolean on return.
        return AppBase.getAppContext().getResources().getBoolean(boolId);
    }
}
