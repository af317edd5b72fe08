// Stand-in for the JPush SDK: init() registers and hands back a generated registration id;
// no push server, nothing is ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class JPushInterface {

    // Broadcast actions and extras read by the app's receiver. Values are this stand-in's own.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.stub.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.stub.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.stub.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.stub.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.stub.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.stub.CONNECTION_CHANGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.stub.EXTRA_REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.stub.EXTRA_MESSAGE";
    /** An int extra. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.stub.EXTRA_NOTIFICATION_ID";
    /** A JSON string extra. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.stub.EXTRA_EXTRA";
    /** A boolean extra. */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.api.stub.EXTRA_CONNECTION_CHANGE";

    private static boolean debugMode;
    /** The registration id; null until init() has run. Stable for the life of the process. */
    private static String registrationId;

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers: makes up the registration id once and announces it with ACTION_REGISTRATION_ID
     * to the app's own receivers (those whose intent filter lists that action).
     */
    public static void init(Context context) {
        String id;
        synchronized (JPushInterface.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
            id = registrationId;
        }
        if (context != null) {
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            context.sendBroadcast(intent);
        }
    }

    /** Nothing is recorded. */
    public static void onResume(Context context) {
    }

    /** Nothing is recorded. */
    public static void onPause(Context context) {
    }

    /** The id made up by init(), or "" before init(). */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }
}
