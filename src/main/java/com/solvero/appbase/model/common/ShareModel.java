/*
 * Holds share content (title, description, image and link) that Gson maps by the exposed names,
 * plus an extra string outside that mapping. fromJson builds an instance from an org.json object
 * instead.
 */
package com.solvero.appbase.model.common;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 分享数据
 */

public class ShareModel {
    private String extra;

    @Expose
    @SerializedName("title")
    private String title;


    @Expose
    @SerializedName("desc")
    private String desc;


    /**图片*/
    @Expose
    @SerializedName("image")
    private String image;


    /**分享地址*/
    @Expose
    @SerializedName("url")
    private String url;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always returns a new instance: a null object leaves every field null, otherwise each field
     * is read with optString.
     */
    public static ShareModel fromJson(JSONObject jsonObject){
        ShareModel model = new ShareModel();
        if (jsonObject != null){
            model.setTitle(jsonObject.optString("title"));
            model.setDesc(jsonObject.optString("desc"));
            // Turns an empty desc into "" so desc is never null once a JSON object was supplied.
            if(TextUtils.isEmpty(model.getDesc())){
                model.setDesc("");
            }
            model.setImage(jsonObject.optString("image"));
            model.setUrl(jsonObject.optString("url"));
        }
        return model;
    }
}
