/*
 * Lists push message types with a numeric code and a description, and maps unrecognized codes to
 * UNKNOW.
 */
package com.solvero.appbase.model.pushMsg;

public enum JPushType {

    OPEN_APP(0, "打开app，什么都不做"),

    ACTIVITY(1, "活动，打开webview"),

    UNKNOW(-1, "未知");

    public final int code;
    public final String description;

    /**
     * Any code other than 0 or 1, for example 7 or -1, yields UNKNOW.
     */
    public static JPushType fromCode(int code) {

        switch (code) {
            case 0:
                return OPEN_APP;
            case 1:
                return ACTIVITY;
            default:
                return UNKNOW;
        }
    }

    JPushType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Prints the numeric code, so ACTIVITY becomes "1", not its name.
     */
    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
