package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgItemAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                if (jsonObject == null) jsonObject = new JSONObject();

                // optString turns a missing field into an empty string, so both ids are never
                // null.
                String msgId = jsonObject.optString("msg_id");
                String msgType = jsonObject.optString("msg_type");

                HashMap<String, Object> paraMap = new HashMap<>();
                HashMap<String, Object> configData = new HashMap<>();
                configData.put("item_id", msgId);
                configData.put("item_type", msgType);
                // Example: msg_id "7" and msg_type "2" give {"ConfigData": {"item_id": "7",
                // "item_type": "2"}} as the page parameters.
                paraMap.put("ConfigData", configData);

                JsPageRouter.openJsPath(context, "Message/MsgItem.js", paraMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clearCurrentTodo();
        }
    }
}
