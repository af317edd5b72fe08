// Stand-in for the Huawei HMS connection result (obfuscated name as the app uses it): the value
// handed to a failed-connection listener; carries an error code.
package com.huawei.hms.api;

public class b_2 {
    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "b_2{errorCode=" + errorCode + "}";
    }
}
