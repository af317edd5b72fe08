/*
 * Receives download events from HttpClient.download; a failed MD5 check arrives as an onFailure
 * message.
 */
package com.solvero.appbase.util.http;

import java.io.File;

public interface HttpFileCallBackListener {
    void onStart();

    void onProgress(long total, long current, boolean isDownloading);

    void onFileReady(File file);

    void onFailure(String message);
}
