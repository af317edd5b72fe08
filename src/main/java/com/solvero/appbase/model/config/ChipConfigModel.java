/*
 * One configuration entry, stored in the xUtils chip_config table and filled from JSON through
 * name, content and modify_time.
 */
package com.solvero.appbase.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 配置表的一行：名称、内容和版本（modify_time）
 */
@Table(name = "chip_config")
public class ChipConfigModel {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName("content")
    @Column(name = "content")
    private String content;

    @Expose
    @SerializedName("modify_time")
    @Column(name = "modify_time")
    private long version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getVersion() {
        return version;
    }
}
