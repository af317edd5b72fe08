// Stand-in for the Meizu push SDK manager: register() makes up and hands back a push id;
// other calls keep trivial state; no push server.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.solvero.stubsdk.ManifestReceivers;

import java.util.UUID;

public final class PushManager {

    private static String pushId;
    private static String alias;
    private static boolean pushSwitch = true;

    private PushManager() {
    }

    /** The push id, or "" before register(). */
    public static synchronized String getPushId(Context context) {
        return pushId == null ? "" : pushId;
    }

    /**
     * Registers (appId and appKey are not checked): makes up the push id once, then tells the
     * app's MzPushMessageReceiver subclasses with ACTION_REGISTER.
     */
    public static void register(Context context, String appId, String appKey) {
        String id;
        synchronized (PushManager.class) {
            if (pushId == null) {
                pushId = UUID.randomUUID().toString().replace("-", "");
            }
            id = pushId;
        }
        if (context != null) {
            Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER);
            intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, id);
            ManifestReceivers.send(context, intent, MzPushMessageReceiver.class);
        }
    }

    /** Nothing to check without a server. */
    public static void checkPush(Context context, String appId, String appKey, String pushId) {
    }

    /**
     * Forgets the push id (the next register() makes a new one), then tells the app's receivers
     * with ACTION_UNREGISTER.
     */
    public static void unRegister(Context context, String appId, String appKey) {
        synchronized (PushManager.class) {
            pushId = null;
            alias = null;
        }
        if (context != null) {
            ManifestReceivers.send(context, new Intent(MzPushMessageReceiver.ACTION_UNREGISTER), MzPushMessageReceiver.class);
        }
    }

    public static synchronized void subScribeAlias(Context context, String appId, String appKey,
                                                   String pushId, String alias) {
        PushManager.alias = alias;
    }

    public static synchronized void unSubScribeAlias(Context context, String appId, String appKey,
                                                     String pushId, String alias) {
        if (alias != null && alias.equals(PushManager.alias)) {
            PushManager.alias = null;
        }
    }

    public static synchronized void switchPush(Context context, String appId, String appKey,
                                               String pushId, boolean on) {
        pushSwitch = on;
    }
}
