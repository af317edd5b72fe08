// Stand-in for the Xiaomi MiPush SDK command result: a plain value built by PushMessageReceiver
// from the broadcast extras.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    /** The command, e.g. "register". */
    public String getCommand() {
        return command;
    }

    /** The command's arguments; may be null. */
    public List<String> getCommandArguments() {
        return arguments;
    }

    /** 0 on success. */
    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments
                + ", resultCode=" + resultCode + "}";
    }
}
