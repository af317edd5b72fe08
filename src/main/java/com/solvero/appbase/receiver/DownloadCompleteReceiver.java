/*
 * Reacts to the download manager's completion broadcast and opens the finished file only when its
 * id matches the upgrade download id saved in AppConfigAction. The saved id is reset to -1 before
 * the file is looked up, so a repeated broadcast for the same id is ignored. If both the download
 * row and the local file exist, an ACTION_VIEW intent with the download's MIME type is started.
 * Otherwise, including when any step throws, a toast asks the user to install.
 */
package com.solvero.appbase.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.storage.IOUtil;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver
{

    @Override
    public synchronized void onReceive(Context context, Intent intent)
    {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
        {
            // Defaults to -1 when the extra is missing, the same value that marks "no saved id",
            // so nothing is opened.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            openDownloadedFile(context, downloadId);
        }
    }

    private void openDownloadedFile(Context context, long downloadCompletedId)
    {
        long saveId = AppConfigAction.getUpgradeDownloadId();
        //如果下载成功或下载出错，里面都没有了
        if (saveId != -1L && saveId == downloadCompletedId)
        {
            AppConfigAction.setUpgradeDownloadId(-1L);
            Cursor cursor = null;
            try
            {
                DownloadManager mDownloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(saveId));
                // On an empty result, moveToFirst leaves the cursor after the last row, which
                // isAfterLast detects.
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    String mFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    File file = new File(mFilename);
                    if (file.exists())
                    {
                        String mMimeType = mDownloadManager.getMimeTypeForDownloadedFile(saveId);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), mMimeType);
                        // NEW_TASK is needed because the activity is started from a receiver's
                        // context, not from an activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                        // Returning skips the fallback toast; the finally block still closes the
                        // cursor.
                        return;
                    }

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                IOUtil.closeCursorQuietly(cursor);
            }
            // Reached when the row or file is missing, or when the query or intent launch threw.
            Toast.showMessage("下载完成，请安装！");

        }
    }

}
