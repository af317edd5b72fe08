/*
 * Thin builder over the support AlertDialog whose create call also shows the dialog.
 */
package com.solvero.appbase.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 提示对话框：标题、内容、确定和取消按钮；create()即显示
 */
public class MyAlertDialog {

    /**
     * Each setter passes straight to the wrapped AlertDialog.Builder and returns this for
     * chaining.
     */
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * listener为null时点击只关闭对话框
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Shows the dialog as well as building it, so calling it twice shows two dialogs with the
         * same settings. The caller can dismiss the returned dialog.
         */
        public Dialog create() {
            Dialog dialog = builder.create();
            dialog.show();
            return dialog;
        }

        /**
         * Same as create; under either name the dialog is shown.
         */
        public Dialog show() {
            return create();
        }
    }
}
