/*
 * Generic callback that delivers either a typed result or an ErrorCode.
 */
package com.solvero.appbase.model.common;

import com.solvero.appbase.util.http.ErrorCode;

public interface CallBackListener<T> {
    void onSuccess(T data);


    void onError(ErrorCode error);
}
