/*
 * Base dialog without a title bar.
 */
package com.solvero.appbase.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的对话框，内容由子类设置
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        // This must run before any setContentView call, because Android requires window features
        // to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
