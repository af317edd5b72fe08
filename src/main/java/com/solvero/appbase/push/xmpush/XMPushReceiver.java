package com.solvero.appbase.push.xmpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.solvero.appbase.util.system.Log;
import com.solvero.appbase.util.todo.TodoHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XMPushReceiver extends PushMessageReceiver {
    /**
     * Set by both onCommandResult and onReceiveRegisterResult when a "register" command succeeds.
     */
    static String sRegId;
    private String mAlias;
    private String mTopic;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mContent;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.instance.verbose("onReceivePassThroughMessage is called. " + message.toString());
        mContent = message.getContent();
        // Topic takes precedence: when a message carries both a topic and an alias, only mTopic is
        // updated.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Dispatch happens after the fields are cached, whatever the topic or alias turned out to
        // be.
        TodoHelper.getInstance().dispatchJson(context, mContent);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.instance.verbose("onNotificationMessageClicked is called. " + message.toString());
        mContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        TodoHelper.getInstance().dispatchJson(context, mContent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.instance.verbose("onNotificationMessageArrived is called. " + message.toString());
        // An arrived notification is only recorded here; dispatch happens on click, in
        // onNotificationMessageClicked.
        mContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.instance.verbose("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument list may be null or short, so a missing position becomes null instead of
        // throwing. For "accept-time", the two entries are the start and end of the window.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A non-zero result code means the command did not succeed, so every cached value
            // stays as it was.
            if (message.getResultCode() == 0) {
                sRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // Stores the argument here too, so after a successful unset, mAlias holds the
                // alias named in the command.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                // cmdArg2 is used only by this branch; it stays null if the result carried a
                // single argument.
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Repeats the register branch of onCommandResult, so sRegId is set whichever of the two
        // callbacks delivers a successful registration.
        Log.instance.verbose("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                sRegId = cmdArg1;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Month-day with a 12-hour clock; hh runs from 01 to 12, and the pattern has no AM/PM
        // marker.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
