/*
 * Handles saveImage by downloading the image at the message's action URL into the Download folder
 * of external storage. handle() rejects, with a toast, any tap within two seconds of the last
 * accepted one and any empty URL, then starts a DownloadTask. The task fetches and writes the file
 * on a background thread and shows the outcome as a toast back on the main thread.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.solvero.appbase.ui.common.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

class SaveImageHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("saveImage".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    // a new handler is made for every message, so the time of the last tap is kept on the class
    private static long lastClickTime;

    @Override
    protected String handle(Context context, String path, HashMap<String, String> params) {

        long currentClickTime = System.currentTimeMillis();
        long intervalTime = currentClickTime - lastClickTime;
        // Example: an accepted tap at 10000 ms followed by one at 11500 ms gives 1500, which is
        // rejected. lastClickTime changes only on accepted taps, so the window counts from the
        // last download started. The first tap compares against 0 and passes.
        if (intervalTime < 2000) {
            Toast.show("您操作的过快");
            return null;
        }
        lastClickTime = currentClickTime;

        String url = getAction();
        if (TextUtils.isEmpty(url)) {
            Toast.show("暂不支持该图片下载");
            return null;
        }
        Toast.showTip("开始下载...");
        new DownloadTask(url).execute();

        return null;
    }

    /**
     * The task takes its URL through the constructor. execute() is called with no arguments, so
     * sUrl is empty and the field is what gets used.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private String url;

        DownloadTask(String url) {
            this.url = url;
        }

        protected String download(String... sUrl) {
            try {
                File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The extension is everything from the last dot, so ".../pic.png" is saved as
                // "<current millis>.png". A URL with no dot makes substring throw, and the catch
                // below turns that into the failure message.
                int temp = url.lastIndexOf(".");
                String ext = url.substring(temp);
                File imageFile = new File(Environment.getExternalStorageDirectory().toString()
                        + "/Download/" + new Date().getTime() + ext);
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Allows twenty seconds to connect. Any response other than 200 writes nothing and
                // returns the network error message.
                conn.setConnectTimeout(20000);
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = conn.getInputStream();
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        fos = new FileOutputStream(imageFile);
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        // The nested finally blocks still close the input stream and disconnect
                        // even if closing the file stream throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            conn.disconnect();
                        }
                    }
                    return "图片已保存至：" + imageFile.getAbsolutePath();

                } else {
                    return "网络异常";
                }
            } catch (Exception e) {
                return "保存失败！" + e.getLocalizedMessage();
            }

        }

        @Override
        protected String doInBackground(String... sUrl) {
            return download(sUrl);
        }

        protected void showResult(String result) {
            Toast.show(result);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }
}
