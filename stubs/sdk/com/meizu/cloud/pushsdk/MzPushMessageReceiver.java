// Stand-in for the Meizu push SDK receiver base: a plain BroadcastReceiver whose onReceive turns
// the intent (action + extras defined here) into calls of the overridable callbacks.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    // Actions and extras of this stand-in's own.
    /** EXTRA_PUSH_ID: goes to onRegister, then onRegisterStatus. */
    public static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.stub.REGISTER";
    /** Goes to onUnRegister(true), then onUnRegisterStatus. */
    public static final String ACTION_UNREGISTER = "com.meizu.cloud.pushsdk.stub.UNREGISTER";
    /** EXTRA_CONTENT: a pass-through message, goes to onMessage. */
    public static final String ACTION_MESSAGE = "com.meizu.cloud.pushsdk.stub.MESSAGE";
    /** EXTRA_TITLE, EXTRA_CONTENT, EXTRA_SELF_DEFINE: onUpdateNotificationBuilder, then onNotificationArrived. */
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.meizu.cloud.pushsdk.stub.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.cloud.pushsdk.stub.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_DELETED = "com.meizu.cloud.pushsdk.stub.NOTIFICATION_DELETED";
    /** EXTRA_SWITCH_NOTIFICATION, EXTRA_SWITCH_THROUGH (booleans, default true): onPushStatus. */
    public static final String ACTION_PUSH_STATUS = "com.meizu.cloud.pushsdk.stub.PUSH_STATUS";
    /** EXTRA_ALIAS: onSubAliasStatus. */
    public static final String ACTION_SUB_ALIAS_STATUS = "com.meizu.cloud.pushsdk.stub.SUB_ALIAS_STATUS";
    /** EXTRA_TAGS: onSubTagsStatus. */
    public static final String ACTION_SUB_TAGS_STATUS = "com.meizu.cloud.pushsdk.stub.SUB_TAGS_STATUS";

    public static final String EXTRA_PUSH_ID = "com.meizu.cloud.pushsdk.stub.EXTRA_PUSH_ID";
    public static final String EXTRA_TITLE = "com.meizu.cloud.pushsdk.stub.EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "com.meizu.cloud.pushsdk.stub.EXTRA_CONTENT";
    public static final String EXTRA_SELF_DEFINE = "com.meizu.cloud.pushsdk.stub.EXTRA_SELF_DEFINE";
    public static final String EXTRA_SWITCH_NOTIFICATION = "com.meizu.cloud.pushsdk.stub.EXTRA_SWITCH_NOTIFICATION";
    public static final String EXTRA_SWITCH_THROUGH = "com.meizu.cloud.pushsdk.stub.EXTRA_SWITCH_THROUGH";
    public static final String EXTRA_ALIAS = "com.meizu.cloud.pushsdk.stub.EXTRA_ALIAS";
    public static final String EXTRA_TAGS = "com.meizu.cloud.pushsdk.stub.EXTRA_TAGS";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_REGISTER.equals(action)) {
            String id = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegister(context, id);
            onRegisterStatus(context, new RegisterStatus(id));
        } else if (ACTION_UNREGISTER.equals(action)) {
            // Success is always passed as true here, while Meizu's SDK passes the actual result of
            // the unregister request.
            onUnRegister(context, true);
            onUnRegisterStatus(context, new UnRegisterStatus(true));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            // A new builder is made for each arrival and then dropped, so an icon the app sets on
            // it changes nothing here, unlike Meizu's SDK, which uses the builder for the
            // notification it shows.
            onUpdateNotificationBuilder(new PushNotificationBuilder());
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_SELF_DEFINE));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_SELF_DEFINE));
        } else if (ACTION_NOTIFICATION_DELETED.equals(action)) {
            onNotificationDeleted(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_SELF_DEFINE));
        } else if (ACTION_PUSH_STATUS.equals(action)) {
            onPushStatus(context, new PushSwitchStatus(
                    intent.getBooleanExtra(EXTRA_SWITCH_NOTIFICATION, true),
                    intent.getBooleanExtra(EXTRA_SWITCH_THROUGH, true)));
        } else if (ACTION_SUB_ALIAS_STATUS.equals(action)) {
            onSubAliasStatus(context, new SubAliasStatus(intent.getStringExtra(EXTRA_ALIAS)));
        } else if (ACTION_SUB_TAGS_STATUS.equals(action)) {
            onSubTagsStatus(context, new SubTagsStatus(intent.getStringExtra(EXTRA_TAGS)));
        }
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContent) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContent) {
    }

    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContent) {
    }
}
