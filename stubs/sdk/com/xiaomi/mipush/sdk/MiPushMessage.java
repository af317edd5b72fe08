// Stand-in for the Xiaomi MiPush SDK message (obfuscated getter names as the app calls them):
// a plain value built by PushMessageReceiver from the broadcast extras.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final String alias;
    private final String topic;

    MiPushMessage(String content, String alias, String topic) {
        this.content = content;
        this.alias = alias;
        this.topic = topic;
    }

    /** The message content (the payload). */
    public String d() {
        return content;
    }

    /** The alias the message was sent to, or null. */
    public String e() {
        return alias;
    }

    /** The topic the message was sent to, or null. */
    public String g() {
        return topic;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", alias=" + alias + ", topic=" + topic + "}";
    }
}
