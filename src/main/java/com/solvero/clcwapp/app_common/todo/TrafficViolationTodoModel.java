package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficViolationTodoModel extends TodoModel {

    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else {
            BaseActivity homeActivity = ActivityCollector.getHomeActivity();
            if (homeActivity != null) {
                try {
                	JSONObject jso = this.getDataAsJson();
                    // Falling back to an empty object means a null payload yields "" for all three
                    // values instead of a NullPointerException.
                    if (jso == null) jso = new JSONObject();
                    String carNumber = jso.optString("car_number");
                    String frameNumber = jso.optString("frame_number");
                    String engineNumber = jso.optString("engine_number");
                    
                    // The keys are renamed on the way in. For example, frame_number is sent as
                    // carcode and engine_number as cardrivenumber.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("carnumber", carNumber);
                    params.put("carcode", frameNumber);
                    params.put("cardrivenumber", engineNumber);
                    JsPageRouter.openJsPath(homeActivity, "ToolsBox/TrafficViolation/Summary.js", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.clearCurrentTodo();
            }
        }
    }
}
