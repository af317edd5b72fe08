// Stand-in for the Tencent MTA statistics SDK: every call records nothing; no statistics are sent.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public final class StatService {

    private StatService() {
    }

    public static void trackBeginPage(Context context, String pageName) {
    }

    public static void trackEndPage(Context context, String pageName) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
    }
}
