package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.bbs.ArticleActivity;
import com.solvero.clcwapp.bbs.items.Article;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                // Missing data is parsed as an empty object instead of null.
                if (jsonObject == null) jsonObject = new JSONObject();
                Article article = Article.fromJson(jsonObject);

                JsPageRouter.startJsActivity(context, ArticleActivity.class, article.url, article.articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when parsing threw and no page opened.
            clearCurrentTodo();
        }
    }
}
