// Stand-in for the Baidu navigation SDK log switch (the stand-in engine logs nothing).
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    private static boolean logOn;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
