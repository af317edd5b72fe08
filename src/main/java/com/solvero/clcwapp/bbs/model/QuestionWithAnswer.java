/*
 * Parses a question paired with its optional answer. It also parses a JSON array of such pairs,
 * which is handed to QuestionListLoader.prepareItems before being returned.
 */
package com.solvero.clcwapp.bbs.model;

import android.text.TextUtils;

import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.bbs.QuestionListLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionWithAnswer {

    public Question question;

    public Answer answer;

    @ParserMethod
    public static QuestionWithAnswer parse(JSONObject jsonObject) {
        QuestionWithAnswer questionWithAnswer = new QuestionWithAnswer();

        if (jsonObject != null) {
            questionWithAnswer.question = Question.parse(jsonObject.optJSONObject("question"));
            questionWithAnswer.answer = Answer.parse(jsonObject.optJSONObject("answer"));
            // Answer.parse never returns null, so a missing answer object is detected by its empty
            // answer ID and turned into null. Callers test answer for null to know whether one
            // exists.
            if (TextUtils.isEmpty(questionWithAnswer.answer.answerId)) {
                questionWithAnswer.answer = null;
            }
        }

        return questionWithAnswer;
    }

    @ParserMethod
    public static List<QuestionWithAnswer> parseList(JSONArray jsonArray) {
        List<QuestionWithAnswer> pairs = new ArrayList<QuestionWithAnswer>();

        int n = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < n; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than added as empty pairs.
            if (jsonObject != null) {
                pairs.add(QuestionWithAnswer.parse(jsonObject));
            }
        }

        return QuestionListLoader.prepareItems(pairs);
    }

}
