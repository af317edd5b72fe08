/*
 * Maps one article JSON object, or an array of them, onto a plain model whose public fields the
 * list and banner holders read directly. parse always returns an object, even for a null input,
 * and parseList builds on it one element at a time. Both date fields keep only the text before the
 * first space.
 */
package com.solvero.clcwapp.news.article;

import android.text.TextUtils;

import com.solvero.appbase.util.json.ParserMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article {
    /**
     * These values are compared against attribute by ArticleViewHolder, and only TYPE_TWO changes
     * what is shown.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public String articleId;
    public String categoryId;
    public String childId;
    public String title;
    public String url;
    public String focusImage;
    public String thumbnail;
    public String description;
    public String author;
    public String isTop;
    public String clickCount;
    public String shareCount;
    public String status;
    public String createDate;
    public String categoryName;
    public String childName;
    public String publishDate;
    public String commentCount;
    /**
     * Read with optInt, so a missing or non-numeric value becomes 0, which matches neither type
     * constant.
     */
    public int attribute;


    @ParserMethod
    public static Article parse(JSONObject json) {
        Article article = new Article();

        // A null input yields an Article with every String null and attribute 0, never a null
        // reference.
        if (json != null) {
            // optString returns an empty string for a missing key, so fields parsed from a real
            // object are never null.
            article.articleId = json.optString("article_id");
            article.categoryId = json.optString("category_id");
            article.childId = json.optString("child_id");
            article.title = json.optString("article_title");
            article.focusImage = json.optString("article_focus");
            article.thumbnail = json.optString("article_thumb");
            article.description = json.optString("article_desc");
            article.author = json.optString("author");
            article.isTop = json.optString("is_top");
            article.clickCount = json.optString("click");
            article.shareCount = json.optString("share");
            article.status = json.optString("status");
            article.url = json.optString("url");
            article.createDate = json.optString("create_time");

            // Keeps only the part before the first space, so "A B" becomes "A"; a value without a
            // space stays unchanged.
            if (!TextUtils.isEmpty(article.createDate) && article.createDate.contains(" ")) {
                article.createDate = article.createDate.split(" ")[0];
            }

            article.categoryName = json.optString("category_name");
            article.childName = json.optString("child_name");
            article.publishDate = json.optString("publish_time");

            if (!TextUtils.isEmpty(article.publishDate) && article.publishDate.contains(" ")) {
                article.publishDate = article.publishDate.split(" ")[0];
            }
            article.commentCount = json.optString("comment");
            article.attribute = json.optInt("article_attribute");
        }

        return article;
    }

    @ParserMethod
    public static List<Article> parseList(JSONArray json) {
        List<Article> articles = new ArrayList<>();

        // A null array gives an empty list. An element that is not an object still adds an Article
        // with null fields, so the list length matches the array.
        int length = json == null ? 0 : json.length();

        for (int i = 0; i < length; i++) {
            articles.add(parse(json.optJSONObject(i)));
        }

        return articles;
    }
}
