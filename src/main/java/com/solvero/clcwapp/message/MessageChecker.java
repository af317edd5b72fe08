package com.solvero.clcwapp.message;

import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.UserDatabase;
import com.solvero.clcwapp.message.entity.MessageEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查消息列表第一页是否有本地未标记为已读的消息，结果以Boolean放在HttpResult的data中
 */
public class MessageChecker {

    public static void checkUnread(final HttpCallBackListener listener) {
        HttpClient.post(ApiRequests.getMessageList(1), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                JSONArray list = result.getJsonObject().optJSONArray("list");
                DbUtil db = UserDatabase.getDatabase();
                boolean hasUnread = false;
                for (int i = 0, len = list == null ? 0 : list.length(); i < len && !hasUnread; i++) {
                    JSONObject item = list.optJSONObject(i);
                    MessageEntity entity = db == null ? null : db.findById(MessageEntity.class, item.optString("ann_id"));
                    hasUnread = entity == null || !"Y".equals(entity.is_read);
                }
                listener.onSuccess(HttpResult.ofSuccess(result.getMessage(), hasUnread));
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                listener.onFailure(type, result);
            }
        });
    }
}
