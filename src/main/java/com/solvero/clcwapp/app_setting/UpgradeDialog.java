/*
 * Checks the server for a newer version and shows an upgrade dialog. checkUpgrade posts the
 * request behind a loading dialog and passes the parsed VersionInfo to show, which builds either a
 * forced or an optional dialog. In the forced dialog, cancel ends the app and confirm starts the
 * download and finishes all activities. The optional dialog appears only on request, after three
 * days since the last ignore, or for a version other than the last ignored one. Its cancel button
 * records that ignore in SharedPreferences, and the static dialog field tracks the dialog on
 * screen until it is dismissed.
 */
package com.solvero.clcwapp.app_setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;

public class UpgradeDialog {

    public static VersionInfo pendingVersion;
    /**
     * Set each time a dialog is shown and cleared by its dismiss listener; the optional dialog's
     * buttons close it through this field.
     */
    private static AlertDialog dialog;
    /**
     * File name saved in the public Downloads directory.
     */
    private static String apkName = "sampleapp.apk";
    /**
     * Title shown in the download notification.
     */
    private static String notificationTitle = "示例应用";

    /**
     * The context must be a BaseActivity for the loading-dialog casts. forceShow only matters on
     * the optional path, and a null parse result shows nothing.
     */
    public static void checkUpgrade(final Context context, final boolean forceShow) {
        ((BaseActivity) context).getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.getUpgrade(), new HttpErrorListener(context) {
            @Override
            public void onSuccess(HttpResult result) {
                ((BaseActivity) context).getLoadingDialogManager().dismiss();
                VersionInfo currentVersion = result.parseObject(VersionInfo.class);
                if (currentVersion != null) {
                    show(context, forceShow, currentVersion);
                }
            }
        });
    }

    public static void show(final Context context, final boolean forceShow, final VersionInfo info) {

        AlertDialog.Builder upgradeBuilder = new AlertDialog.Builder(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);

        TextView tvInfo = (TextView) contentView.findViewById(R.id.tv_info);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvUpgrade = (TextView) contentView.findViewById(R.id.tv_upgrade);

        // Converts 240dp to pixels; the width is applied after show(), once the dialog window
        // exists.
        int dialogWidth = DimenUtils.dp2px(240.0F);

        upgradeBuilder.setView(contentView);
        // Forced path: both buttons get their labels here, and neither lets the old version keep
        // running.
        if (info.isForce()) {
            // 强制升级
            tvInfo.setText("当前版本已停止服务，点击‘确定’按钮下载安装新版本");
            tvCancel.setText("取消");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes every activity, then ends the process.
                    ActivityCollector.finishAll();
                    System.exit(0);
                }
            });
            tvUpgrade.setText("确定");
            tvUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DownloadManager is tried first. If any step throws, the URL opens with
                    // ACTION_VIEW instead, and FLAG_ACTIVITY_NEW_TASK lets that start from a
                    // non-Activity context.
                    try {
                        DownloadManager upgradeManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                        request.setTitle(notificationTitle);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The MIME type comes from the URL's extension; an unrecognized or missing
                        // extension gives null.
                        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(info.getUrl())));
                        request.allowScanningByMediaScanner();
                        request.setVisibleInDownloadsUi(true);
                        long downloadId = upgradeManager.enqueue(request);
                        // 保存升级软件的id
                        AppConfigAction.setUpgradeDownloadId(downloadId);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(info.getUrl());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                    // Runs after either download route, so the app's activities close even when
                    // the URL went to a viewer.
                    ActivityCollector.finishAll();
                    Toast.showLong("新版本下载中...");
                }
            });
            // Cancel, back and outside touches are disabled below, so only the two buttons can end
            // this dialog.
            dialog = upgradeBuilder.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getAttributes().width = dialogWidth;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UpgradeDialog.dialog = null;
                }
            });
        } else {
            // 非强制升级
            boolean shouldShow = false;
            // 在REQUESTMILLS时间内不用提示升级
            final long REQUESTMILLS = 3600000 * 24 * 3L;
            // With the default of 0, a user who has never ignored an upgrade is always past the
            // interval.
            long lastTime = SharedPreferences.getLongWithDefault("last_ignore_time", 0L);
            final long currentTimeMillis = System.currentTimeMillis();
            String oldVersion = SharedPreferences.getStringWithDefault("last_ignore_version", "");
            final String latestVersion = info.getVersion();
            // An explicit check from settings skips both rules below.
            if (forceShow) {
                // 检查更新不在此控制弹窗次数
                shouldShow = true;
            } else {
                // 检查请求间隔
                if (currentTimeMillis - lastTime > REQUESTMILLS) {
                    shouldShow = true;
                }
                // 检查版本号不同
                if (!TextUtils.isEmpty(latestVersion) && !latestVersion.equals(oldVersion)) {
                    // Either rule alone is enough. If "2.0" was ignored a day ago and the server
                    // still reports "2.0", the dialog stays hidden, but "2.1" shows it at once. An
                    // empty latestVersion leaves only the time rule.
                    shouldShow = true;
                }
            }
            // When this stays false, no dialog is built and the static field is untouched.
            if (shouldShow) {
                // Only the summary is set here; both button labels come from the layout.
                tvInfo.setText(info.getSummary());
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores currentTimeMillis as captured when the dialog was built, not the
                        // time of the click.
                        SharedPreferences.putLong("last_ignore_time", currentTimeMillis);
                        SharedPreferences.putString("last_ignore_version", latestVersion);
                        // The field may already have been cleared by a dismiss, so it is checked
                        // first.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                tvUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DownloadManager upgradeManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                            request.setTitle(notificationTitle);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(info.getUrl())));
                            request.allowScanningByMediaScanner();
                            request.setVisibleInDownloadsUi(true);
                            long downloadId = upgradeManager.enqueue(request);
                            // 保存升级软件的id
                            AppConfigAction.setUpgradeDownloadId(downloadId);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(info.getUrl());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        }
                        // Unlike the forced path, the app keeps running and only this dialog
                        // closes.
                        Toast.showLong("新版本下载中...");
                        dialog.dismiss();
                    }
                });
                dialog = upgradeBuilder.show();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().getAttributes().width = dialogWidth;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                // Back and outside touches close the dialog without saving the ignore time or
                // version, so the next automatic check can show it again.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        UpgradeDialog.dialog = null;
                    }
                });
            }
        }
    }
}
