package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;

public class LimitSearchTodoModel extends TodoModel {

    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else {
            BaseActivity homeActivity = ActivityCollector.getHomeActivity();
            if (homeActivity != null) {
                JsPageRouter.startJsActivity(homeActivity, LimitSearchActivity.class);
                // This only runs when a home activity exists. On the splash path, or when
                // getHomeActivity returns null, clearCurrentTodo is not called.
                this.clearCurrentTodo();
            }
        }
    }
}
