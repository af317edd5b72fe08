package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.ActivityWebViewActivity;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                // Missing data becomes an empty object, so the page still opens with title "活动"
                // and an empty url and id.
                if (jsonObject == null) jsonObject = new JSONObject();

                String title = jsonObject.optString("title", "活动");
                String url = jsonObject.optString("url");
                // Passes ShareType.ACTIVITY.code, which is 8, as the opened page's share type.
                JsPageRouter.startJsActivity(context, ActivityWebViewActivity.class, jsonObject.optString("activity_id"), title, url, ParserUtil.getBoolean(jsonObject, "auth"), ShareType.ACTIVITY.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so a payload that fails to parse is still cleared.
            clearCurrentTodo();
        }
    }
}
