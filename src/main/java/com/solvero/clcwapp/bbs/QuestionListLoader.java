/*
 * Fetches one page of forum questions and converts each entry into the model subclass that decides
 * its list layout. loadQuestions posts the request, replaces the parsed page list with the output
 * of prepareItems, and passes a new result carrying the same code and message to the caller's
 * listener; failures are forwarded unchanged.
 */
package com.solvero.clcwapp.bbs;

import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.bbs.model.QuestionWithAnswer;
import com.solvero.clcwapp.bbs.items.ImageQuestionViewHolder;
import com.solvero.clcwapp.bbs.items.QuestionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载问题列表的加载器
 */

public class QuestionListLoader {

    static void loadQuestions(QuestionType type, int activityId, int page, final HttpCallBackListener listener) {
        HttpClient.post(ApiRequests.getForumList(type, activityId, page), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                DataList<QuestionWithAnswer> dataList = result.parseDataList(QuestionWithAnswer.class);
                dataList.setList(prepareItems(dataList.getList()));
                // The converted data list is wrapped in a new HttpResult so the caller's onSuccess
                // sees the prepared items while keeping the server code and message.
                listener.onSuccess(new HttpResult(result.getCode(), result.getMessage(), dataList));
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                listener.onFailure(errorType, result);
            }
        });
    }

    public static List<QuestionWithAnswer> prepareItems(List<QuestionWithAnswer> items) {
        List<QuestionWithAnswer> results = new ArrayList<>();
        // A null input gives an empty list; otherwise order and count are kept, one prepared copy
        // per input.
        final int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            results.add(prepareItem(items.get(i)));
        }
        return results;
    }

    private static QuestionWithAnswer prepareItem(QuestionWithAnswer item) {
        // Questions with pictures become ImageQuestionItem and all others QuestionItem. The class
        // chosen here picks the view holder mapped in QuestionListFragment.
        return !item.question.isImage
                ? QuestionViewHolder.QuestionItem.copyOf(item)
                : ImageQuestionViewHolder.ImageQuestionItem.copyOf(item);
    }
}
