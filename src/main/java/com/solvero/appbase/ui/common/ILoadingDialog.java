/*
 * Loading indicator that callers can show and dismiss.
 */
package com.solvero.appbase.ui.common;

/**
 * 加载对话框
 */
public interface ILoadingDialog {
    void show();

    void dismiss();
}
