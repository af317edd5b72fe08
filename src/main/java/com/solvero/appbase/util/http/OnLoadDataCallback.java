/*
 * Receives the outcome of a non-paged load; unless overridden, a failure is handled the same way
 * as a start.
 */
package com.solvero.appbase.util.http;

import java.util.List;

public interface OnLoadDataCallback {
    // 加载数据后应该立马刷新界面，并提供当前数据集合
    void onData(List<?> list);

    void onStart();

    // 加载失败，与onStart相同
    default void onFailed() {
        onStart();
    }
}
