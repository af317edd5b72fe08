package com.solvero.appbase.util.todo;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.solvero.appbase.util.system.Log;

import org.json.JSONObject;

/**
 * 待办分发：推送、网页链接和启动链接中的 {"type":int,"data":any} 按类型创建TodoModel并执行
 */
public class TodoHelper {
    private static final TodoHelper instance = new TodoHelper();
    private final SparseArray<Class<? extends TodoModel>> types = new SparseArray<>();
    private TodoModel currentTodo;

    public static TodoHelper getInstance() {
        return instance;
    }

    public void register(int type, Class<? extends TodoModel> modelClass) {
        // Registering the same type a second time replaces the earlier class.
        types.put(type, modelClass);
    }

    /**
     * 未注册的类型不处理；不是来自Activity的待办（如推送的广播）交给Application执行
     */
    public void dispatch(Context context, int type, Object data) {
        if (!(context instanceof Activity)) {
            context = context.getApplicationContext();
        }
        Class<? extends TodoModel> modelClass = types.get(type);
        if (modelClass == null) {
            Log.logger.warn("未注册的待办类型:" + type);
            return;
        }
        try {
            // Needs an accessible no-argument constructor, otherwise the failure is logged and
            // nothing is shown. Exceptions thrown by setData or show are not caught here.
            TodoModel model = modelClass.newInstance();
            model.setData(data);
            // Stored before show, so a model that finishes inside show can clear itself; storing
            // it afterwards would undo that clear.
            currentTodo = model;
            model.show(context);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.logger.logException("创建待办失败:" + modelClass, e);
        }
    }

    public void dispatchJson(Context context, String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing type reads as -1 and is dropped with a warning unless -1 is registered;
            // missing data arrives as null.
            dispatch(context, object.optInt("type", -1), object.opt("data"));
        } catch (Exception e) {
            Log.logger.logException("待办数据有误:" + json, e);
        }
    }

    /**
     * 当前待办尚未完成时再次执行
     */
    public void handleTodo(Activity activity) {
        TodoModel todo = currentTodo;
        if (todo != null) {
            todo.show(activity);
        }
    }

    void clear(TodoModel todo) {
        // Identity check: if model A clears after B was dispatched, B stays current.
        if (currentTodo == todo) {
            currentTodo = null;
        }
    }
}
