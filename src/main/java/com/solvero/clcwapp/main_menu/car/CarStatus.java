package com.solvero.clcwapp.main_menu.car;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 百宝箱的爱车面板（Tools/index）：是否有爱车、当地天气、洗车指数、今日限行的爱车车牌
 */
public class CarStatus {
    @Expose
    @SerializedName("has_love_car")
    private boolean hasLoveCar;

    @Expose
    @SerializedName("weather")
    private Weather weather;

    @Expose
    @SerializedName("wash_car")
    private String washCar;

    @Expose
    @SerializedName("limit_car")
    private List<String> limitCar;

    public boolean getHasLoveCar() {
        return hasLoveCar;
    }

    public Weather getWeather() {
        return weather;
    }

    public String getWashCar() {
        return washCar;
    }

    public List<String> getLimitCar() {
        return limitCar;
    }

    public static class Weather {
        /** 天气图标代码 */
        @Expose
        @SerializedName("fa")
        private String code;

        @Expose
        @SerializedName("weather")
        private String description;

        /** 温度范围，如 "-3~5" */
        @Expose
        @SerializedName("temperature")
        private String temperature;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
