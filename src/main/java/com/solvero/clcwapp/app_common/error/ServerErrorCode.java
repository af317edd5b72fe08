/*
 * Maps numeric server codes to constants, some of which carry the ErrorHandler that
 * HttpErrorListener runs for APPLICATION errors. Constants without a handler resolve to null,
 * which sends the error to the fallback toast.
 */
package com.solvero.clcwapp.app_common.error;

public enum ServerErrorCode {
    UNKNOW(-1, "异常"),
    /**
     * Each handler is built once when the enum initialises and is shared by all requests; the two
     * session codes get separate instances.
     */
    OTHER_LOGIN(200035, "被踢下线", new OtherLoginHandler()),
    LOGIN_TIMEOUT(200037, "登录超时", new SessionExpiredHandler()),
    LOGIN_ERROR(100067, "登录超时", new SessionExpiredHandler()),
    NO_DRIVE_LIMIT(200060, "无限行政策");

    private final int code;
    private final String message;
    private final ErrorHandler handler;

    ServerErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
        this.handler = null;
    }

    ServerErrorCode(int code, String message, ErrorHandler handler) {
        this.code = code;
        this.message = message;
        this.handler = handler;
    }

    public int getCode() {
        return code;
    }

    String getMessage() {
        return message;
    }

    ErrorHandler getHandler() {
        return handler;
    }

    public static ServerErrorCode fromCode(int code) {
        ServerErrorCode[] errorCodes = ServerErrorCode.values();
        // Linear search with UNKNOW as the fallback: fromCode(200037) returns LOGIN_TIMEOUT, while
        // fromCode(12345) returns UNKNOW, whose handler is null.
        ServerErrorCode result = UNKNOW;
        int length = errorCodes == null ? 0 : errorCodes.length, i = 0;
        while (i < length) {
            if (errorCodes[i].code == code) {
                result = errorCodes[i];
                break;
            }
            i++;
        }

        return result;
    }
}
