/*
 * Pairs each failure kind with a numeric code and a user-facing message. HttpResult copies both
 * when it is built from a constant, and fromCode maps a number back to its constant.
 */
package com.solvero.appbase.util.http;

public enum ErrorCode {
    UNKNOW(-1, "异常"), // 异常
    INTERNETERROR(100002, "网络已断开，请检查网络设置。"), // 网络已断开
    CONNECTERROR(100003, "网络不给力，请稍后重试。"), // 网络不给力
    CANCEL(100004, "网络访问被取消。"), // 用户取消
    /**
     * This message carries its own numeric code at the end, after a space.
     */
    JSONERROR(100005, "网络不给力，请稍后重试。\u0020code:" + 100005), // json异常
    DES_ERROR(100006, "des解析错误"), // des解析错误
    RSA_ERROR(100007, "rsa加密错误"), // rsa加密错误
    CERT_ERROR(100008, "您的网络不安全，换个网络试试。"); // ssl证书错误

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans the constants in order; a code with no match, such as 200, gives UNKNOW rather than
     * null.
     */
    public static ErrorCode fromCode(int code) {
        ErrorCode[] arr = values();
        ErrorCode errorCode = UNKNOW;

        for (int i = 0, len = arr == null ? 0 : arr.length; i < len; i++) {
            if (arr[i].code == code) {
                errorCode = arr[i];
                break;
            }
        }

        return errorCode;
    }
}
