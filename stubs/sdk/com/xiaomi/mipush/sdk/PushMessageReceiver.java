// Stand-in for the Xiaomi MiPush SDK receiver base: a plain BroadcastReceiver whose onReceive
// turns the intent (action + extras defined here) into a call of one of the overridable callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvero.stubsdk.ManifestReceivers;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    // Actions and extras of this stand-in's own.
    public static final String ACTION_PASS_THROUGH_MESSAGE = "com.xiaomi.mipush.sdk.stub.PASS_THROUGH_MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.stub.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.sdk.stub.NOTIFICATION_ARRIVED";
    /** A command result; a "register" result also goes to onReceiveRegisterResult. */
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.sdk.stub.COMMAND_RESULT";

    public static final String EXTRA_CONTENT = "com.xiaomi.mipush.sdk.stub.EXTRA_CONTENT";
    public static final String EXTRA_ALIAS = "com.xiaomi.mipush.sdk.stub.EXTRA_ALIAS";
    public static final String EXTRA_TOPIC = "com.xiaomi.mipush.sdk.stub.EXTRA_TOPIC";
    public static final String EXTRA_COMMAND = "com.xiaomi.mipush.sdk.stub.EXTRA_COMMAND";
    /** A String ArrayList extra. */
    public static final String EXTRA_ARGUMENTS = "com.xiaomi.mipush.sdk.stub.EXTRA_ARGUMENTS";
    /** A long extra; 0 (the default) is success. */
    public static final String EXTRA_RESULT_CODE = "com.xiaomi.mipush.sdk.stub.EXTRA_RESULT_CODE";

    static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PASS_THROUGH_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, message(intent));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message(intent));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message(intent));
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            MiPushCommandMessage message = new MiPushCommandMessage(
                    intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS),
                    intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
            if (COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    private static MiPushMessage message(Intent intent) {
        return new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT),
                intent.getStringExtra(EXTRA_ALIAS), intent.getStringExtra(EXTRA_TOPIC));
    }

    /**
     * Sends a command result to every receiver of the app's manifest that extends this class,
     * each by explicit component.
     */
    static void deliverCommand(Context context, String command, List<String> arguments, long resultCode) {
        Intent intent = new Intent(ACTION_COMMAND_RESULT);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(EXTRA_ARGUMENTS, new ArrayList<String>(arguments));
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        ManifestReceivers.send(context, intent, PushMessageReceiver.class);
    }
}
