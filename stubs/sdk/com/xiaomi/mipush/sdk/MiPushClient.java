// Stand-in for the Xiaomi MiPush SDK client: registerPush() hands back a generated regId; other
// calls keep trivial state (f and g keep the short names the app calls them by); no push server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class MiPushClient {

    private static String regId;
    private static String alias;
    private static String account;
    private static final Set<String> topics = new LinkedHashSet<String>();
    private static int[] acceptTime;
    private static boolean paused;

    private MiPushClient() {
    }

    /**
     * Registers (appId and appKey are not checked): makes up the regId once, then tells the app's
     * PushMessageReceiver subclasses with a "register" command result.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String id;
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
            id = regId;
        }
        if (context != null) {
            PushMessageReceiver.deliverCommand(context, PushMessageReceiver.COMMAND_REGISTER,
                    Collections.singletonList(id), 0L);
        }
    }

    /** The regId, or "" before registration. */
    public static synchronized String getRegId(Context context) {
        return regId == null ? "" : regId;
    }

    /** Sets the alias. */
    public static synchronized void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    /** Subscribes to a topic. */
    public static synchronized void subscribe(Context context, String topic, String category) {
        if (topic != null) {
            topics.add(topic);
        }
    }

    /** Unsets the alias. */
    public static synchronized void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(MiPushClient.alias)) {
            MiPushClient.alias = null;
        }
    }

    /** Unsubscribes from a topic. */
    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    /** Sets the user account (the app passes a mobile number here). */
    public static synchronized void f(Context context, String account, String category) {
        MiPushClient.account = account;
    }

    /** Sets the user account. */
    public static synchronized void g(Context context, String account, String category) {
        MiPushClient.account = account;
    }

    /** Sets the accepted time window: start hour and minute, end hour and minute. */
    public static synchronized void setAcceptTime(Context context, int startHour, int startMin,
                                                  int endHour, int endMin, String category) {
        acceptTime = new int[]{startHour, startMin, endHour, endMin};
    }

    /** Pauses push. */
    public static synchronized void pausePush(Context context, String category) {
        paused = true;
    }

    /** Resumes push. */
    public static synchronized void resumePush(Context context, String category) {
        paused = false;
    }
}
