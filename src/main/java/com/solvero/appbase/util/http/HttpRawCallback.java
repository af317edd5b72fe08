/*
 * Gathers the xUtils outcome callbacks for a JSON request into fields, then in onFinished turns
 * them into one HttpResult for either onSuccessResult or onFailureResult. Errors choose the
 * failure code: JSON errors give JSONERROR, SSL handshake errors give CERT_ERROR, cancellation
 * gives CANCEL, and anything else keeps CONNECTERROR.
 */
package com.solvero.appbase.util.http;

import com.solvero.appbase.util.system.Log;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

abstract class HttpRawCallback implements Callback.CacheCallback<JSONObject> {
    private boolean hasError = false;
    private JSONObject json = null;
    private ErrorCode errorCode = ErrorCode.CONNECTERROR;
    private String tag;

    HttpRawCallback(String tag) {
        this.tag = tag;
    }

    /**
     * Keeps the cached body, but returning false declines to trust it. A later non-null onSuccess
     * replaces it, and after an error it travels as the failure data.
     */
    @Override
    public boolean onCache(JSONObject result) {
        json = result;
        return false;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result != null) {
            json = result;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        hasError = true;
        Log.logger.log(tag + ex.getMessage(), ex);
        if (ex instanceof JSONException) {
            errorCode = ErrorCode.JSONERROR;
        } else if (ex instanceof SSLHandshakeException) {
            errorCode = ErrorCode.CERT_ERROR;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        errorCode = ErrorCode.CANCEL;
        Log.logger.log(tag + "网络访问被取消");
    }

    @Override
    public void onFinished() {
        Log.logger.log(tag + "网络请求结果:" + json);

        // The failure result takes the error code's message, with whatever JSON was held, possibly
        // the cached body, as its data.
        if (hasError || json == null) {
            onFailureResult(new HttpResult(errorCode, json));

        } else {

            // Missing keys fall back to 0 and an empty string. A body without "code" therefore
            // reaches HttpClient as non-200, which makes it an application failure.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            Object data = json.opt("data");
            onSuccessResult(new HttpResult(code, msg, data, json.toString()));
        }
    }

    abstract void onSuccessResult(HttpResult result);

    abstract void onFailureResult(HttpResult result);
}
