/*
 * Adapts xUtils download callbacks into four abstract hooks. Start and progress events pass
 * straight through. Success, error and cancel only record state, and onFinished reads that state
 * to choose between onFileReady and onFailure.
 */
package com.solvero.appbase.util.http;

import com.solvero.appbase.util.system.Log;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadCallBack implements Callback.CommonCallback<File>,
        Callback.ProgressCallback<File> {
    private boolean hasError = false;
    private File file = null;
    /**
     * This is the message reported when no cancel was seen, so a plain error or a missing file
     * both map to the connection-error text.
     */
    private ErrorCode errorCode = ErrorCode.CONNECTERROR;
    private String tag;

    public DownloadCallBack(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSuccess(File result) {
        if (result != null) {
            file = result;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        hasError = true;
        Log.logger.log(tag + ex.getMessage(), ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        errorCode = ErrorCode.CANCEL;
        Log.logger.log(tag + "网络访问被取消");
    }

    @Override
    public void onFinished() {
        Log.logger.log(tag + "网络请求结果:" + file);

        // A success callback with a null file leaves file unset and so also counts as a failure. A
        // cancel swaps the reported message for the cancel text.
        if (hasError || file == null) {
            onFailure(errorCode.getMessage());
        } else {
            onFileReady(file);
        }
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        onProgress(total, current, isDownloading);
    }

    abstract void onStart();

    abstract void onProgress(long total, long current, boolean isDownloading);

    abstract void onFileReady(File file);

    abstract void onFailure(String errorMsg);
}
