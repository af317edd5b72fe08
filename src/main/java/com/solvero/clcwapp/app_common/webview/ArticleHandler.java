/*
 * Handles openQuestionArticle by opening ArticleActivity with the message's action value and its
 * articleId parameter; no result goes back to the page.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.ArticleActivity;

import java.util.HashMap;

class ArticleHandler extends AppMessageHandler {

    @Override
    protected boolean accepts(String path, HashMap<String, String> params) {
        if ("openQuestionArticle".equals(path)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String handle(Context context, String path,
                            HashMap<String, String> params) {
        JsPageRouter.startJsActivity(context, ArticleActivity.class, getAction(), params.get("articleId"));
        return null;
    }
}
