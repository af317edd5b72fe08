/*
 * Parses one entry of the article list from JSON into a flat Article record, either singly or from
 * an array, and builds its avatar thumbnail address on demand. The article view holder reads these
 * public fields directly, and attribute chooses between plain and video rendering.
 */
package com.solvero.clcwapp.bbs.items;

import android.text.TextUtils;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article {
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_VIDEO = 2;

    public String articleId;
    public String userId;
    public String title;
    public String thumb;
    public String createTime;
    public String nickName;
    /**
     * Kept private so callers go through getAvatarUrl, which passes the raw value through
     * OssImageUrls.thumbnailUrl.
     */
    private String avatar;
    public String url;
    public String comment;
    public int attribute;
    public boolean expert;

    @ParserMethod
    public static List<Article> fromJsonArray(JSONArray array) {
        List<Article> articles = new ArrayList<>();
        // A null array yields an empty list instead of failing.
        int size = array == null ? 0 : array.length();
        for (int index = 0; index < size; ++index) {
            articles.add(fromJson(array.optJSONObject(index)));
        }

        return articles;
    }

    @ParserMethod
    public static Article fromJson(JSONObject json) {
        Article article = new Article();
        article.articleId = json.optString("article_id");
        article.userId = json.optString("user_id");
        article.title = json.optString("article_title");
        article.thumb = json.optString("article_thumb");
        article.createTime = json.optString("create_time");
        // keep only the date part of the time stamp
        if (!TextUtils.isEmpty(article.createTime) && article.createTime.contains(" ")) {
            article.createTime = article.createTime.split(" ")[0];
        }
        article.nickName = json.optString("nick_name");
        article.avatar = json.optString("avatar");
        article.url = json.optString("article_url");
        article.comment = json.optString("comment");
        // A missing or non-numeric value gives 0, which matches neither type constant and so
        // renders as a plain article.
        article.attribute = json.optInt("article_attribute");
        article.expert = ParserUtil.getBoolean(json, "is_expert", true);

        return article;
    }

    public String getAvatarUrl() {
        return OssImageUrls.thumbnailUrl(avatar);
    }
}
