/*
 * Receives a request's outcome; the ErrorType in onFailure says which kind of failure occurred.
 */
package com.solvero.appbase.util.http;

/**
 * 网络请求回调
 */
public interface HttpCallBackListener {
    void onSuccess(HttpResult result);

    void onFailure(ErrorType type, HttpResult result);
}
