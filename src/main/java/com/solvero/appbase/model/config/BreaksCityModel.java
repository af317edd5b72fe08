/*
 * Serializable data holders for driving restrictions: a province entry has a name and a list of
 * city items, and each item carries a city code and name, a description, start and end hours and
 * minutes, a weekday value and a type. The classes only store and return values; nothing here
 * checks ranges or combines fields.
 */
package com.solvero.appbase.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * 限行城市
 */

public class BreaksCityModel implements Serializable {
    /**省份名称*/
    private String name;
    /**城市列表*/
    private List<BreaksCityItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * May return null, since the list is not initialized and is only set through setItems.
     */
    public List<BreaksCityItem> getItems() {
        return items;
    }

    public void setItems(List<BreaksCityItem> items) {
        this.items = items;
    }

    /**省份下城市*/
    public static class BreaksCityItem implements Serializable{
        /**城市编码*/
        private String cityCode;
        private String cityName;
        /**限行描述*/
        private String description;
        /**限行开始时*/
        private int limitStartHour;
        /**限行结束时*/
        private int limitEndHour;
        /**限行开始分*/
        private int limitStartMinute;
        /**限行结束分*/
        private int limitEndMinute;
        /**限行号码*/
        private int limitWeekday;
        /**限行类型*/
        private int limitType;

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Hours and minutes are kept apart: the start time is this hour together with
         * limitStartMinute, and the end time is limitEndHour with limitEndMinute.
         */
        public int getLimitStartHour() {
            return limitStartHour;
        }

        public void setLimitStartHour(int limitStartHour) {
            this.limitStartHour = limitStartHour;
        }

        public int getLimitEndHour() {
            return limitEndHour;
        }

        public void setLimitEndHour(int limitEndHour) {
            this.limitEndHour = limitEndHour;
        }

        public int getLimitStartMinute() {
            return limitStartMinute;
        }

        public void setLimitStartMinute(int limitStartMinute) {
            this.limitStartMinute = limitStartMinute;
        }

        public int getLimitEndMinute() {
            return limitEndMinute;
        }

        public void setLimitEndMinute(int limitEndMinute) {
            this.limitEndMinute = limitEndMinute;
        }

        /**
         * A plain int; this class applies no mapping or range check to it.
         */
        public int getLimitWeekday() {
            return limitWeekday;
        }

        public void setLimitWeekday(int limitWeekday) {
            this.limitWeekday = limitWeekday;
        }

        /**
         * Also a raw int, with no constants defined for it here.
         */
        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }
    }
}
