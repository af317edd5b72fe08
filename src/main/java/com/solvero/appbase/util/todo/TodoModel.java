package com.solvero.appbase.util.todo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事项：由TodoHelper按类型创建并保存为当前待办。show在分发时和之后每个BaseActivity.onResume时调用，
 * 直到子类完成操作后调用clearCurrentTodo
 */
public abstract class TodoModel {
    private Object data;

    void setData(Object data) {
        this.data = data;
    }

    protected abstract void show(Context context);

    /**
     * data为JSONObject或JSON字符串；没有数据时返回null
     */
    protected JSONObject getDataAsJson() throws JSONException {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data == null || data == JSONObject.NULL || data.toString().isEmpty()) {
            return null;
        }
        // Any other value is parsed from its string form: "{\"id\":3}" parses, while a number or a
        // JSONArray throws JSONException.
        return new JSONObject(data.toString());
    }

    protected void clearCurrentTodo() {
        TodoHelper.getInstance().clear(this);
    }
}
