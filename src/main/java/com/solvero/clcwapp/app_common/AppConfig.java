/*
 * Reads the server address once at class load, and the API and H5 hosts both derive from it.
 * debugMode is also read once, while getSignKey reads its system property on every call.
 */
package com.solvero.clcwapp.app_common;

/**
 * 服务器地址等配置。服务器地址取自系统属性 clcw.server（以"/"结尾），默认指向本机；
 * 接口地址为其下的 api/，网页地址为其下的 h5/
 */
public class AppConfig {
    private static final String SERVER = System.getProperty("clcw.server", "http://localhost:8080/");

    public static final String h5Host = SERVER + "h5/";

    public static boolean debugMode = Boolean.getBoolean("clcw.debug");

    public static String getApiHost() {
        return SERVER + "api/";
    }

    /**
     * 请求签名密钥
     */
    public static String getSignKey() {
        return System.getProperty("clcw.signKey", "clcw-app-sign");
    }
}
