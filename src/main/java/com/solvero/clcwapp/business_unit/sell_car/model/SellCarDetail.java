/*
 * Gson-mapped model of one car's sale details as sent by the server: identifiers, name and image,
 * several price figures, status and stage numbers, a share flag and a nested ShareModel. Every
 * field is a plain getter and setter pair with no validation, conversion or derived value, so
 * whatever the JSON holds is stored and returned unchanged. Fields whose keys are absent keep Java
 * defaults: null for strings and ShareModel, 0 for status and carStage, false for isShare.
 */
package com.solvero.clcwapp.business_unit.sell_car.model;

import com.solvero.appbase.model.common.ShareModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 卖车详情模型类
 */
public class SellCarDetail {

    /**
     * Stage numbers 1 to 3. This class never checks carStage against them, so any int read from
     * car_stage is kept as-is, including 0 when the key is missing.
     */
    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;
    public static final int STAGE_THREE = 3;
    /** 消息*/
    @Expose
    @SerializedName("msg")
    private String message ;
    /** 车辆id*/
    @Expose
    @SerializedName("car_id")
    private String carId ;
    /** 加价价格*/
    @Expose
    @SerializedName("add_price")
    private String addPrice ;
    /** 降价价格*/
    @Expose
    @SerializedName("cut_price")
    private String cutPrice ;
    /** 车图片*/
    @Expose
    @SerializedName("image")
    private String image ;
    /** 车名称*/
    @Expose
    @SerializedName("car_name")
    private String carName ;
    /** 综合等级 */
    @Expose
    @SerializedName("composite_level")
    private String compositeLevel ;
    /** 成交价格*/
    @Expose
    @SerializedName("success_price")
    private String successPrice ;
    /** 状态 */
    @Expose
    @SerializedName("status")
    private int status ;
    /** 是否分享 false 未分享，true已分享*/
    @Expose
    @SerializedName("is_share")
    private boolean isShare ;
    /** 车的阶段*/
    @Expose
    @SerializedName("car_stage")
    private int carStage ;
    /** 最高价*/
    @Expose
    @SerializedName("top_price")
    private String topPrice ;

    /** 最高价提示信息*/
    @Expose
    @SerializedName("top_price_msg")
    private String topPriceMsg ;
    /** 时间*/
    @Expose
    @SerializedName("time")
    private String time ;
    /** 价格*/
    @Expose
    @SerializedName("price")
    private String price ;
    /** 分享信息*/
    @Expose
    @SerializedName("share")
    private ShareModel share ;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * Prices are kept as the server's text, not numbers, so formatting, units and empty values
     * pass straight through to callers; parse before doing any arithmetic.
     */
    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(String cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCompositeLevel() {
        return compositeLevel;
    }

    public void setCompositeLevel(String compositeLevel) {
        this.compositeLevel = compositeLevel;
    }

    public String getSuccessPrice() {
        return successPrice;
    }

    public void setSuccessPrice(String successPrice) {
        this.successPrice = successPrice;
    }

    /**
     * Returns the raw status code; no meaning is mapped to it anywhere in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The flag is read through isShare() but written through setIsShare(), while Gson fills the
     * field directly from is_share without calling either.
     */
    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public int getCarStage() {
        return carStage;
    }

    public void setCarStage(int carStage) {
        this.carStage = carStage;
    }

    public String getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(String topPrice) {
        this.topPrice = topPrice;
    }

    public String getTopPriceMsg() {
        return topPriceMsg;
    }

    public void setTopPriceMsg(String topPriceMsg) {
        this.topPriceMsg = topPriceMsg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns null when the response carries no share object.
     */
    public ShareModel getShare() {
        return share;
    }

    public void setShare(ShareModel share) {
        this.share = share;
    }
}
