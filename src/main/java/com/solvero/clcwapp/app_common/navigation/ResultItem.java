/*
 * One page result handed back through JsPageRouter: the key it is stored under, the request and
 * result codes, and an untyped value. Instances are created only inside the navigation package.
 */
package com.solvero.clcwapp.app_common.navigation;

import android.app.Activity;

public class ResultItem {
    //参数键
    private final String key;
    //回调状态
    private final int resultCode;
    //回调参数值
    private final Object value;
    //请求code
    private final int requestCode;

    ResultItem(String key, int requestCode, int resultCode, Object value) {
        this.key = key;
        this.resultCode = resultCode;
        this.value = value;
        this.requestCode = requestCode;
    }

    /**
     * -1 is Activity.RESULT_OK, the status every page sets with its result.
     */
    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public void navigate() {
        // Passes this item's key to JsPageRouter.clearResultByPath.
        JsPageRouter.clearResultByPath(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // the value.
        return (T) value;
    }

    public boolean matchesCode(int code) {
        // A request code equal to NO_RESULT never matches, even when code is NO_RESULT too.
        return this.requestCode != JsPageRouter.NO_RESULT && this.requestCode == code;
    }

    public String getValueString() {
        // Null becomes "" so callers can always use the string.
        return value == null ? "" : value.toString();
    }
}
