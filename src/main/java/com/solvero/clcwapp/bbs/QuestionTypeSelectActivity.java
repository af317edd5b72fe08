/*
 * Reuses RewardSelectActivity's list page, click handling and returned result, but loads the
 * options from the server's question category list instead of local config. Each JSON object
 * becomes an OptionItem of category name and id. The item whose name equals selectedName, which
 * comes from "extra_name", is marked checked. The items are then interleaved with dividers and
 * handed to the callback.
 */
package com.solvero.clcwapp.bbs;

import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadDataCallback;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.bbs.items.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：选择问题类型小页面
 */

@JsPage(viewTitle = "类型", requireLogin = true, paramNames = {
        "extra_name"
})
public class QuestionTypeSelectActivity extends RewardSelectActivity {

    @Override
    public void loadData(final OnLoadDataCallback callback) {
        HttpClient.post(ApiRequests.getQuestionCategories(), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                List<Object> list = new ArrayList<>();
                // Array entries that are not JSON objects are skipped, so positions in list can
                // differ from positions in the array.
                JSONArray array = result.getJsonArray();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // optString returns "" when a key is missing, so name is never null and
                        // the equals check below can't throw.
                        String name = obj.optString("category_name");
                        String id = obj.optString("id");
                        OptionViewHolder.OptionItem item = new OptionViewHolder.OptionItem(name, id);
                        list.add(item);
                    }
                }

                int checkedPosition = -1;
                for (int i = 0; i < list.size(); ++i) {
                    OptionViewHolder.OptionItem item = (OptionViewHolder.OptionItem) list.get(i);
                    // The match is by display name, not by id; only the first item with an equal
                    // name is checked.
                    if (item.name.equals(selectedName)) {
                        checkedPosition = i;
                        break;
                    }
                }

                if (checkedPosition != -1) {
                    ((OptionViewHolder.OptionItem) list.get(checkedPosition)).checked = true;
                }

                // 创建带有分割线的数据列表
                List<Object> dataList = new ArrayList<>();
                // For three categories this yields item, inner line, item, inner line, item,
                // bottom line; an empty array yields an empty list.
                for (int i = 0; i < list.size(); ++i) {
                    Object obj = list.get(i);
                    // 这里先加数据
                    dataList.add(obj);
                    // 如果是最后一条，就加底部分割线，否则加内部分割线
                    dataList.add(i == list.size() - 1 ? new CutLineModel() : new InnerCutLineModel());
                }

                callback.onData(dataList);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                // On failure, after the base listener has handled the error, the callback gets
                // onStart and no data at all.
                callback.onStart();
            }
        });
    }
}
