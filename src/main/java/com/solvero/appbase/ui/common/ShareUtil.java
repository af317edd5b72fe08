/*
 * Builds plain-text share content and opens the system chooser.
 */
package com.solvero.appbase.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solvero.appbase.model.common.ShareModel;

/**
 * 弹出系统的分享选择界面，分享标题、描述和链接
 */
public class ShareUtil {

    public static void share(Activity activity, ShareModel model) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{model.getTitle(), model.getDesc(), model.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                // Non-empty parts are joined by newlines: title "T", an empty desc and url "U"
                // give "T\nU".
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the title even when the title is empty.
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
