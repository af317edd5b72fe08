package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.vip_center.ExchangeCenterActivity;

public class ExchangeAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else {
            BaseActivity homeActivity = ActivityCollector.getHomeActivity();
            if (homeActivity != null) {
                if (UserAccount.loadLoginModel() == null) {
                    JsPageRouter.startJsActivity(homeActivity, LoginActivity.class);
                } else {
                    final BaseActivity waitingActivity;
                    // The dialog and the result page use the top activity when there is one,
                    // falling back to the home activity.
                    BaseActivity topActivity = ActivityCollector.getTopActivity();
                    if (topActivity != null) {
                        waitingActivity = topActivity;
                    } else {
                        waitingActivity = homeActivity;
                    }
                    waitingActivity.getLoadingDialogManager().show();
                    HttpClient.post(ApiRequests.getExchange(), new HttpErrorListener(waitingActivity) {
                        @Override
                        public void onSuccess(HttpResult result) {
                            waitingActivity.getLoadingDialogManager().dismiss();

                            // The raw response body string is the page's only argument.
                            JsPageRouter.startJsActivity(waitingActivity, ExchangeCenterActivity.class, new Object[]{result.getString()});
                        }

                        @Override
                        public void onFailure(ErrorType errorType, HttpResult result) {
                            super.onFailure(errorType, result);
                            // The base listener's failure handling runs first; no page opens.
                            waitingActivity.getLoadingDialogManager().dismiss();
                        }
                    });
                }
                // Runs right after the request is sent, not when it returns.
                clearCurrentTodo();
            }
        }
    }
}
