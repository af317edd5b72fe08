/*
 * Holds a received push notification as a Gson-mapped type plus a raw data string.
 */
package com.solvero.appbase.model.pushMsg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接收到的通知数据
 */
public class JPushMessage implements Serializable {


    @Expose
    @SerializedName("type")
    private JPushType type;

    /**
     * Stored as a plain string and not parsed here.
     */
    @Expose
    @SerializedName("data")
    private String data;

    public JPushType getType() {
        return type;
    }

    public void setType(JPushType type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
