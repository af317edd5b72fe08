// Stand-in for the Meizu push SDK SubTagsStatus: the tag subscription result; only printed by the app.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private final String tags;

    public SubTagsStatus(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "SubTagsStatus{tags=" + tags + "}";
    }
}
