/*
 * Holds one wallet record as parsed by Gson from the server's JSON; result.parseDataList fills
 * lists of it for both wallet list pages, and the record holders read it through the getters.
 * Every value, amounts and time included, stays a string exactly as sent.
 */
package com.solvero.clcwapp.person_info.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletRecord {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Balance before, amount of and balance after one action are stored as text; nothing here
     * parses or checks that they add up.
     */
    @Expose
    @SerializedName("before_amount")
    private String beforeAmount;

    @Expose
    @SerializedName("action_amount")
    private String actionAmount;

    @Expose
    @SerializedName("after_amount")
    private String afterAmount;

    @Expose
    @SerializedName("remark")
    private String remark;

    /**
     * Creation time is kept unparsed, so any date formatting has to happen where it is displayed.
     */
    @Expose
    @SerializedName("create_time")
    private String createTime;

    @Expose
    @SerializedName("action_name")
    private String actionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBeforeAmount() {
        return beforeAmount;
    }

    public void setBeforeAmount(String beforeAmount) {
        this.beforeAmount = beforeAmount;
    }

    public String getActionAmount() {
        return actionAmount;
    }

    public void setActionAmount(String actionAmount) {
        this.actionAmount = actionAmount;
    }

    public String getAfterAmount() {
        return afterAmount;
    }

    public void setAfterAmount(String afterAmount) {
        this.afterAmount = afterAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
