/*
 * Converts between dp, sp and px and reads the screen size from the application's DisplayMetrics,
 * obtained through x.app(). Each metric is cached in a static field on first use, with -1 marking
 * "not yet read", so later calls return that first value.
 */
package com.solvero.appbase.util.common;

import android.support.annotation.DimenRes;

import org.xutils.x;

public class DimenUtils {

    private DimenUtils() {
    }

    private static float density = -1;

    /**
     * 获取屏幕真实像素密度
     *
     * @return 屏幕真实像素密度
     */
    public static float getDensity() {
        if (density <= 0) {
            density = x.app().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    private static float scaledDensity = -1;

    /**
     * 获取字体缩放像素密度
     *
     * @return 字体缩放像素密度
     */
    public static float getScaledDensity() {
        if (scaledDensity <= 0) {
            scaledDensity = x.app().getResources().getDisplayMetrics().scaledDensity;
        }
        return scaledDensity;
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return 对应的px
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26. Negative inputs are truncated
        // toward zero instead.
        return (int) (getDensity() * dp + 0.5f);
    }

    /**
     * sp转px
     *
     * @param sp sp
     * @return 对应的px
     */
    public static int sp2px(float sp) {
        return (int) (getScaledDensity() * sp + 0.5f);
    }


    /**
     * 把px转成dp
     */
    public static int px2dp(float px) {
        // Example: 100px at density 3 gives 33.33 + 0.5, which is cast to 33.
        return (int) (px / getDensity() + 0.5f);
    }

    private static int screenWidth = -1;

    /**
     * 获取屏幕宽度，单位为px
     */
    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = x.app().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    private static int screenHeight = -1;

    /**
     * 获取屏幕高度，单位为px
     */
    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = x.app().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取尺寸
     */
    public static int getDimenPixelSize(@DimenRes int id) {
        return x.app().getResources().getDimensionPixelSize(id);
    }
}
