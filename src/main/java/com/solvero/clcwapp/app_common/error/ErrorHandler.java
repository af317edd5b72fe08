package com.solvero.clcwapp.app_common.error;

import android.content.Context;

import com.solvero.appbase.util.http.HttpResult;

abstract class ErrorHandler {


    /**
     * 处理Error Code
     * @param context context
     * @param result 异常信息
     * @return 是否已经处理
     */
    public abstract boolean handle(Context context, HttpResult result);
}
