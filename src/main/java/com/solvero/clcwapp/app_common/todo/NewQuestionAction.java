package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.appbase.ui.webview.BaseWebViewActivity;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.NewQuestionActivity;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewQuestionAction extends TodoModel {
    @Override
    protected void show(final Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                int topicId = 0;
                if (jsonObject != null) {
                    // The topic id is read from "activity_id"; null data or a missing key leaves
                    // 0.
                    topicId = jsonObject.optInt("activity_id");
                }

                // The page is started before the listener below is attached, and the caller
                // resumes only once this page returns.
                JsPageRouter.startJsActivity(context, NewQuestionActivity.class, topicId);

                // Only a web page caller gets a listener. It fires when that page is resumed and
                // reloads the page only if NewQuestionActivity's taken result isOk.
                if (context instanceof BaseWebViewActivity) {
                    final BaseWebViewActivity webViewContext = (BaseWebViewActivity) context;
                    // The anonymous listener passes itself to removeActivityListener, which is why
                    // it is not a lambda.
                    webViewContext.addActivityListener(new SimpleBaseActivityListener() {
                        @Override
                        public void onResume() {
                            // Removed first so it runs once and is not kept after the page returns.
                            webViewContext.removeActivityListener(this);

                            ResultItem resultItem = JsPageRouter.takeResult(NewQuestionActivity.class);
                            if (resultItem != null && resultItem.isOk()) {
                                webViewContext.reload();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when parsing threw and no page opened.
            clearCurrentTodo();
        }
    }
}
