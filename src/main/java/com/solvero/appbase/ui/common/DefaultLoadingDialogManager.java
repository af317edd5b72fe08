/*
 * Shows a reusable, non-cancelable spinner dialog and hides it on request.
 */
package com.solvero.appbase.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 模态的加载中对话框
 */
public class DefaultLoadingDialogManager implements ILoadingDialog {
    private final Context context;
    private Dialog dialog;

    public DefaultLoadingDialogManager(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        // Skips showing over an activity that is finishing, where adding the dialog window can
        // fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Built once on first show and reused by later calls.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            // The back key cannot close it, so callers must call dismiss.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Does nothing if show was never called or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
