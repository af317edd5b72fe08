/*
 * Builds an Answer from a JSON object, copying the string fields and mapping the numeric status
 * through ReviewStatus. A null object gives an Answer whose fields all stay null.
 */
package com.solvero.clcwapp.bbs.model;

import com.solvero.appbase.util.json.ParserMethod;

import org.json.JSONObject;

public class Answer {

    public String answerId;

    public String userId;

    public String content;

    public String createTime;

    public ReviewStatus status;

    @ParserMethod
    public static Answer parse(JSONObject jsonObject) {
        Answer answer = new Answer();

        if (jsonObject != null) {
            answer.answerId = jsonObject.optString("answer_id"); //回答的ID
            answer.userId = jsonObject.optString("user_id");
            answer.content = jsonObject.optString("content");
            answer.createTime = jsonObject.optString("create_time");
            // A missing status reads as 0, which fromCode maps to SUCCESS.
            answer.status = ReviewStatus.fromCode(jsonObject.optInt("status"));
        }

        return answer;
    }
}
