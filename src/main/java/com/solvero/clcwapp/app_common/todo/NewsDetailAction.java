package com.solvero.clcwapp.app_common.todo;

import android.content.Context;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.util.todo.TodoModel;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.clcwapp.news.article.Article;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailAction extends TodoModel {
    @Override
    protected void show(Context context) {
        if (!ActivityCollector.isAnyForeground()) {
            ActivityCollector.finishAll();
            JsPageRouter.startJsActivity(context, SplashActivity.class);
        } else if (ActivityCollector.getHomeActivity() != null) {
            try {
                JSONObject jsonObject = getDataAsJson();
                // This news Article type is parsed with parse(), and its url and id become the
                // page arguments.
                Article article = Article.parse(jsonObject);

                JsPageRouter.startJsActivity(context, NewsDetailActivity.class, article.url, article.articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clearCurrentTodo();
        }
    }
}
