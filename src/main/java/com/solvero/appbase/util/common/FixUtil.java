/*
 * Finds the Activity behind a Dialog's or View's Context by unwrapping ContextWrapper layers
 * through getBaseContext. A null argument, or a chain that ends in a non-wrapper without reaching
 * an Activity, yields null.
 */
package com.solvero.appbase.util.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class FixUtil {

    private FixUtil() {
    }

    public static Context getActivityContext(Dialog dialog) {
        return dialog == null ? null : findActivity(dialog.getContext());
    }

    public static Context getActivityContext(View v) {
        return v == null ? null : findActivity(v.getContext());
    }

    private static Context findActivity(Context context) {
        for (Context cxt = context; cxt != null && cxt instanceof ContextWrapper; cxt =
                ((ContextWrapper) cxt).getBaseContext()) {
            if (cxt instanceof Activity) {
                return cxt;
            }
        }
        return null;
    }

}
