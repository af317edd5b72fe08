/*
 * Maps comment JSON objects onto a model with public fields plus a private avatar, which is
 * exposed only through getAvatarUrl. floor is never read from JSON. Callers assign it to a whole
 * list with setFloor, and CommentViewHolder sends it with a report request.
 */
package com.solvero.clcwapp.news.article;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public String articleId;
    public String userId;
    public String commentId;
    public String content;
    public String createTime;
    public String nickName;
    /**
     * Stays 0 until setFloor is called.
     */
    public int floor;
    public boolean expert;
    private String avatar;

    @ParserMethod
    public static List<Comment> parseList(JSONArray json) {
        List<Comment> result = new ArrayList<>();

        int length = json == null ? 0 : json.length();

        for (int i = 0; i < length; i++) {
            result.add(parse(json.optJSONObject(i)));
        }

        return result;
    }

    /**
     * A null input returns an empty Comment rather than null, so parseList adds one entry per
     * array element.
     */
    @ParserMethod
    public static Comment parse(JSONObject json) {
        Comment comment = new Comment();

        if (json != null) {
            comment.commentId = json.optString("comment_id");
            comment.userId = json.optString("user_id");
            comment.articleId = json.optString("article_id");
            comment.content = json.optString("content");
            comment.createTime = json.optString("create_time");
            comment.nickName = json.optString("nick_name");
            comment.avatar = json.optString("avatar");
            // Parsed through ParserUtil rather than optBoolean, so which forms of the flag count
            // as true depends on that helper.
            comment.expert = ParserUtil.getBoolean(json, "is_expert");

        }

        return comment;
    }

    /**
     * Gives every comment in the list the same floor; a null or empty list does nothing.
     */
    public static void setFloor(List<Comment> comments, int floor) {
        int size = comments == null ? 0 : comments.size();

        for (int i = 0; i < size; i++) {
            comments.get(i).floor = floor;
        }
    }

    public String getAvatarUrl() {
        // The stored value is converted through OssImageUrls on every call rather than once at
        // parse time.
        return OssImageUrls.thumbnailUrl(avatar);
    }

}
