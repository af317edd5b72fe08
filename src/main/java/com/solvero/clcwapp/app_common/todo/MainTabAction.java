package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.MainMenuNavigator;
import com.solvero.clcwapp.main_menu.SplashActivity;

/**
 * Switches the home activity to a fixed tab and closes all other activities.
 */
public class MainTabAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else {
            BaseActivity homeActivity = ActivityCollector.getHomeActivity();
            if (homeActivity != null) {
                if (homeActivity instanceof MainMenuNavigator) {
                    ((MainMenuNavigator) homeActivity).navigateToTab(3, 0);
                    ActivityCollector.finishNonHomeActivities();
                }
                // Cleared whenever a home activity exists, even one that is not a
                // MainMenuNavigator.
                clearCurrentTodo();
            }
        }
    }
}
