// Stand-in for the Xiaomi MiPush SDK message: a plain value built by PushMessageReceiver from the
// broadcast extras.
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
    public String getContent() {
        return content;
    }

    /** The alias the message was sent to, or null. */
    public String getAlias() {
        return alias;
    }

    /** The topic the message was sent to, or null. */
    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", alias=" + alias + ", topic=" + topic + "}";
    }
}
