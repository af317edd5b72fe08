/*
 * Gson model of the limit-line response. Each field maps one JSON key through SerializedName, and
 * Expose marks it for serialization. LimitSearchActivity uses num to choose between the restricted
 * and unrestricted layouts, has_love_car and limit_car to list the user's plates, and the
 * remaining strings as display text.
 */
package com.solvero.clcwapp.tool_box.limit_search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 限行查询结果
 */
public class LimitSearchResult
{
    /**
     * Stays false when the key is absent, which hides the plate section.
     */
    @Expose
    @SerializedName("has_love_car")
    private boolean hasLoveCar;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("region")
    private String region;

    @Expose
    @SerializedName("penalty")
    private String penalty;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    /**
     * Null or empty switches the screen to the no-limit container.
     */
    @Expose
    @SerializedName("num")
    private String num;

    /**
     * May be null; the activity treats null and empty the same way.
     */
    @Expose
    @SerializedName("limit_car")
    private List<String> limitCar;

    // ------------------- get & set ---------------------------

    public boolean isHasLoveCar()
    {
        return hasLoveCar;
    }

    public void setHasLoveCar(boolean hasLoveCar)
    {
        this.hasLoveCar = hasLoveCar;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getPenalty()
    {
        return penalty;
    }

    public void setPenalty(String penalty)
    {
        this.penalty = penalty;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public String getNum()
    {
        return num;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public List<String> getLimitCar()
    {
        return limitCar;
    }

    public void setLimitCar(List<String> limitCar)
    {
        this.limitCar = limitCar;
    }
}
