// Stand-in for the Huawei HMS push receiver base: a plain BroadcastReceiver whose onReceive turns
// the intent (action + extras defined here) into a call of one of the overridable callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    // Actions and extras of this stand-in's own (EXTRA_BELONG_ID is the key the app reads).
    /** EXTRA_TOKEN (+ EXTRA_BELONG_ID): goes to onToken(context, token, extras). */
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.stub.TOKEN";
    /** EXTRA_MESSAGE (byte[]): goes to onPushMsg(context, bytes, extras). */
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.stub.MESSAGE";
    /** EXTRA_EVENT (the name of an Event constant): goes to onEvent(context, event, extras). */
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.stub.EVENT";
    /** EXTRA_PUSH_STATE (boolean): goes to onPushState(context, state). */
    public static final String ACTION_PUSH_STATE = "com.huawei.hms.support.api.push.stub.PUSH_STATE";

    public static final String EXTRA_TOKEN = "com.huawei.hms.support.api.push.stub.EXTRA_TOKEN";
    public static final String EXTRA_BELONG_ID = "belongId";
    public static final String EXTRA_MESSAGE = "com.huawei.hms.support.api.push.stub.EXTRA_MESSAGE";
    public static final String EXTRA_EVENT = "com.huawei.hms.support.api.push.stub.EXTRA_EVENT";
    public static final String EXTRA_PUSH_STATE = "com.huawei.hms.support.api.push.stub.EXTRA_PUSH_STATE";

    /** Notification events. */
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] message = intent.getByteArrayExtra(EXTRA_MESSAGE);
            onPushMsg(context, message != null ? message : new byte[0], extras);
        } else if (ACTION_EVENT.equals(action)) {
            Event event = null;
            String name = intent.getStringExtra(EXTRA_EVENT);
            if (name != null) {
                try {
                    event = Event.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    // not an event this receiver knows
                }
            }
            if (event != null) {
                onEvent(context, event, extras);
            }
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        }
    }

    /** The token has arrived. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message has arrived; returns whether it was handled. */
    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    /** A notification event. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /** The push state: whether push is connected. */
    public void onPushState(Context context, boolean pushState) {
    }
}
