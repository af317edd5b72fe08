/*
 * Tells a failure callback whether the transport failed or the server's reply did.
 */
package com.solvero.appbase.util.http;

/**
 * SYSTEM：网络或本地错误，HttpResult携带ErrorCode；APPLICATION：服务器返回的code不是200
 */
public enum ErrorType {
    SYSTEM, APPLICATION
}
