/*
 * Posts the key request and loads the returned string as the RSA public key, and the caller's
 * callback gets onSuccess only when that load succeeds. A failed load is reported as a SYSTEM
 * error with RSA_ERROR, while a failed request is passed through with its own type and result.
 */
package com.solvero.clcwapp.app_common;

import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.security.RSA;

/**
 * 从服务器获取加密用的RSA公钥并加载，之后才能加密密码和验证码
 */
public class PublicKeyConfig {

    public static void fetch(final HttpCallBackListener callback) {
        HttpClient.post(ApiRequests.getKey(), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                if (RSA.loadPublicKey(result.getString())) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.RSA_ERROR, null));
                }
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                callback.onFailure(type, result);
            }
        });
    }
}
