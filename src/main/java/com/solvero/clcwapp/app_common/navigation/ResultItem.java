package com.solvero.clcwapp.app_common.navigation;

public class ResultItem {
    //参数键
    private final String key;
    //参数位置
    private final int position;
    //回调参数值
    private final Object value;
    //回调code
    private final int code;

    ResultItem(String key, int code, int position, Object value) {
        this.key = key;
        this.position = position;
        this.value = value;
        this.code = code;
    }

    /**
     * A position of -1 marks an item that carries no result.
     */
    public boolean isNone() {
        return position == -1;
    }

    public void navigate() {
        // Passes this item's key to JsPageRouter.clearResultByPath.
        JsPageRouter.clearResultByPath(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }

    /**
     * -1 means no code, so it never matches, even when -1 is asked for.
     */
    public boolean matchesCode(int code) {
        return this.code != -1 && this.code == code;
    }

    public String getValueString() {
        return value == null ? "" : value.toString();
    }
}
