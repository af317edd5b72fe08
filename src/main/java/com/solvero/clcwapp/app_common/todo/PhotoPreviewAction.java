package com.solvero.clcwapp.app_common.todo;

import android.content.Context;
import android.text.TextUtils;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.negro.jcb.preview.PhotoItem;
import com.negro.jcb.preview.PreviewPhotoActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreviewAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                int curr = ParserUtil.getInt(jsonObject, "curr");
                JSONArray pics = ParserUtil.getJSONArray(jsonObject, "pics");
                ArrayList<PhotoItem> photoItems = new ArrayList<>();

                // A missing "pics" array gives an empty list, and the previewer still opens.
                int length = (pics == null ? 0 : pics.length());
                for (int i = 0; i < length; i++) {
                    String picOfIndex = pics.optString(i);
                    // 协议相对地址补全为 https
                    if (!TextUtils.isEmpty(picOfIndex) && picOfIndex.startsWith("//")) {
                        picOfIndex = picOfIndex.replaceFirst("//", "https://");
                    }
                    // Empty or missing entries are still added, so list positions match the array
                    // and the "curr" index.
                    PhotoItem photoItem = new PhotoItem(picOfIndex, null);
                    photoItems.add(photoItem);
                }

                PreviewPhotoActivity.start(context, curr, photoItems, true, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when parsing threw and no preview opened.
            clearCurrentTodo();
        }
    }
}
