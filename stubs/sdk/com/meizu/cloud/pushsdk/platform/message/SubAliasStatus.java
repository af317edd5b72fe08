// Stand-in for the Meizu push SDK SubAliasStatus: the alias subscription result; only printed by the app.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
    private final String alias;

    public SubAliasStatus(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "SubAliasStatus{alias=" + alias + "}";
    }
}
