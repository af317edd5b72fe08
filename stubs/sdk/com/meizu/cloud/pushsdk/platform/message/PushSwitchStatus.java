// Stand-in for the Meizu push SDK switch status: whether notification and pass-through messages
// are switched on.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private final boolean notificationMessage;
    private final boolean throughMessage;

    public PushSwitchStatus(boolean notificationMessage, boolean throughMessage) {
        this.notificationMessage = notificationMessage;
        this.throughMessage = throughMessage;
    }

    public boolean isSwitchNotificationMessage() {
        return notificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return throughMessage;
    }

    @Override
    public String toString() {
        return "PushSwitchStatus{notificationMessage=" + notificationMessage
                + ", throughMessage=" + throughMessage + "}";
    }
}
