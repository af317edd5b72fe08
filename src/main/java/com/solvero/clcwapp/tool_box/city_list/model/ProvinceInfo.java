/*
 * Gson model of one province from the traffic-violation city API: its id, name, plate prefix and a
 * list of city rules. Each CarNumberRule turns its integer flags into booleans, where only 1 means
 * required. It also gives how many trailing characters of the engine or frame number must be
 * entered, where 0 means the whole number.
 */
package com.solvero.clcwapp.tool_box.city_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 违章查询开通的省份（接口Tools/getWzCity），带车牌简称和各城市的查询规则
 */
public class ProvinceInfo {

    @Expose
    @SerializedName("province_id")
    private String provinceId;

    @Expose
    @SerializedName("province_name")
    private String provinceName;

    // 车牌简称，如“京”
    @Expose
    @SerializedName("province_prefix")
    private String provincePrefix;

    @Expose
    @SerializedName("cities")
    private List<CarNumberRule> cities;

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvincePrefix() {
        return provincePrefix;
    }

    /**
     * Null when the JSON has no cities key, since Gson leaves the field unset.
     */
    public List<CarNumberRule> getCities() {
        return cities;
    }

    /**
     * 城市的违章查询规则：是否要填发动机号、车架号，及要填的位数（0为全部）
     */
    public static class CarNumberRule {
        @Expose
        @SerializedName("city_id")
        private String cityId;

        @Expose
        @SerializedName("city_name")
        private String name;

        // 1：需要发动机号
        @Expose
        @SerializedName("engine")
        private int engine;

        // 发动机号后几位，0为全部
        @Expose
        @SerializedName("engine_no")
        private int engineNo;

        // 1：需要车架号
        @Expose
        @SerializedName("frame")
        private int frame;

        // 车架号后几位，0为全部
        @Expose
        @SerializedName("frame_no")
        private int frameNo;

        public CarNumberRule() {
        }

        public String getCityId() {
            return cityId;
        }

        public String getName() {
            return name;
        }

        /**
         * Only exactly 1 counts as needed. A value of 0, any other value, or a missing key (which
         * Gson leaves at 0) all give false.
         */
        public boolean isEngineNeeded() {
            return engine == 1;
        }

        /**
         * Read together with isEngineNeeded. For example, engine 1 with engine_no 6 asks for the
         * last 6 characters, while engine 1 with engine_no 0 asks for all of them.
         */
        public int getEngineNo() {
            return engineNo;
        }

        public boolean isFrameNeeded() {
            return frame == 1;
        }

        public int getFrameNo() {
            return frameNo;
        }
    }
}
