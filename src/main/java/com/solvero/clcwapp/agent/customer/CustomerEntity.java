package com.solvero.clcwapp.agent.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 客户
 * MyCustomer/myCustomers 的列表项和 MyCustomer/myCustomerDetail 的详情
 */
public class CustomerEntity {
    // 客户id（cid）
    @Expose
    @SerializedName("cid")
    public String customerId;

    // 名称
    @Expose
    @SerializedName("name")
    public String name;

    // 手机号
    @Expose
    @SerializedName("mobile")
    public String phone;

    // 备注
    @Expose
    @SerializedName("remark")
    public String remark;

    // 头像
    @Expose
    @SerializedName("avatar")
    public String avatarUrl;

    // 客户状态
    @Expose
    @SerializedName("state")
    public String state;
}
