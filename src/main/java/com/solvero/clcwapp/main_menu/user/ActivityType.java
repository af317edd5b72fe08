/*
 * Maps the integer codes 2, 3 and 4 to constants; fromValue returns IMAGE for any other code,
 * including the 0 of a missing field.
 */
package com.solvero.clcwapp.main_menu.user;

public enum ActivityType {
    ACTIVITY(2),//活动
    IMAGE(3),//仅图片
    TOPIC(4);//话题详情

    private final int value;
    ActivityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ActivityType fromValue(int value) {
        for (ActivityType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return IMAGE;
    }
}
