package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.BullDetailActivity;
import com.solvero.clcwapp.bbs.items.Expert;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BullDetailAction extends TodoModel {

    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                // The expert's url, user id and nickname become the page arguments, in that order.
                Expert expert = Expert.fromJson(jsonObject);

                JsPageRouter.startJsActivity(context, BullDetailActivity.class, expert.expertUrl, expert.userId, expert.nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clearCurrentTodo();
        }
    }
}
