package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.main_menu.MainMenuNavigator;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class TabIndexAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else {
            BaseActivity homeActivity = ActivityCollector.getHomeActivity();
            if (homeActivity != null) {
                if (homeActivity instanceof MainMenuNavigator) {
                    MainMenuNavigator mainMenuNavigator = (MainMenuNavigator) homeActivity;

                    try {
                        JSONObject jsonObject = getDataAsJson();
                        int tabIndex = 0;
                        if (jsonObject != null) {
                            // Null data or a missing "tab_index" leaves 0.
                            tabIndex = jsonObject.optInt("tab_index");
                        }
                        // Example: tab_index 2 calls navigateToTab(3, 1, 2).
                        mainMenuNavigator.navigateToTab(3, 1, tabIndex);
                        ActivityCollector.finishNonHomeActivities();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs when the home activity is not a MainMenuNavigator and after a JSONException
                // as well.
                clearCurrentTodo();
            }
        }
    }
}
