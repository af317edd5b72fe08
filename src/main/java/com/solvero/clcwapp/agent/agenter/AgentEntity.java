package com.solvero.clcwapp.agent.agenter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 经纪人
 * Agent/myAgentsList 的列表项和 Agent/myAgentDetail 的详情
 */
public class AgentEntity {
    // 经纪人id（aid）
    @Expose
    @SerializedName("aid")
    public String agentId;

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
}
