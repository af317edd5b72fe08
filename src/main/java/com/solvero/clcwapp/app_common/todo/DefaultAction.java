package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;

public class DefaultAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        }
        clearCurrentTodo();
    }
}
