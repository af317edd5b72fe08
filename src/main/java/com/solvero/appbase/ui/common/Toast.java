/*
 * Shows short or long messages through one shared platform Toast. The first call builds it with
 * x.app() as the context, and later calls only change its text and duration, so every message
 * reuses that one object. The string-resource overloads resolve the text first, and the named
 * aliases all end in showShort.
 */
package com.solvero.appbase.ui.common;

import android.support.annotation.StringRes;

import org.xutils.x;

/**
 * 复用同一个Toast对象显示提示
 */
public class Toast {

    /**
     * Created lazily by the first show call and shared by every caller.
     */
    private static android.widget.Toast toast;

    public static void showShort(final String content) {
        if (toast == null) {
            toast = android.widget.Toast.makeText(x.app(), content, android.widget.Toast.LENGTH_SHORT);
        } else {
            // The duration is reset as well, since the same object may last have been shown with
            // the long duration.
            toast.setText(content);
            toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShort(@StringRes final int resId) {
        showShort(x.app().getString(resId));
    }

    public static void showLong(final String content) {
        if (toast == null) {
            toast = android.widget.Toast.makeText(x.app(), content, android.widget.Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
            toast.setDuration(android.widget.Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLong(@StringRes final int resId) {
        showLong(x.app().getString(resId));
    }

    public static void show(String content) {
        showShort(content);
    }

    public static void showMessage(String content) {
        showShort(content);
    }

    public static void showText(String content) {
        showShort(content);
    }

    public static void showTextRes(@StringRes int resId) {
        showShort(resId);
    }

    public static void showTip(String content) {
        showShort(content);
    }

    public static void showWarning(String content) {
        showShort(content);
    }
}
