// Stand-in for the Meizu push SDK UnRegisterStatus: the unregistration result; only printed by the app.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final boolean success;

    public UnRegisterStatus(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{success=" + success + "}";
    }
}
