/*
 * Holds the four lists of filter options for a car-swap flow, filled from JSON by JsonUtil, with
 * each field mapped from the snake_case key in its @SerializedName. Every list holds
 * ConditionChoseView.ConditionOption items, the type that ConditionChoseView.bindOptions accepts.
 * The getters use different names from the JSON keys and the setters.
 */
package com.solvero.clcwapp.business_unit.swap_car;

import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.clcwapp.business_unit.swap_car.view.ConditionChoseView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 换车流程 - 筛选选项配置
 */
public class SwapCarConfig {
    @Expose
    @SerializedName("new_and_old_type")  //新旧车类型
    private List<ConditionChoseView.ConditionOption> newAndOldType;

    @Expose
    @SerializedName("chg_car_type")  //车辆类型
    private List<ConditionChoseView.ConditionOption> chgCarType;

    @Expose
    @SerializedName("chg_car_age")  //车龄
    private List<ConditionChoseView.ConditionOption> chgCarAge;

    @Expose
    @SerializedName("chg_budget")  //预算
    private List<ConditionChoseView.ConditionOption> chgBudget;

    /**
     * Returns the list read from the "new_and_old_type" key. The other getters likewise map
     * chg_car_type to getTypes, chg_car_age to getAges and chg_budget to getBudgets.
     */
    public List<ConditionChoseView.ConditionOption> getStates() {
        return newAndOldType;
    }

    public void setNewAndOldType(List<ConditionChoseView.ConditionOption> newAndOldType) {
        this.newAndOldType = newAndOldType;
    }

    public List<ConditionChoseView.ConditionOption> getTypes() {
        return chgCarType;
    }

    public void setChgCarType(List<ConditionChoseView.ConditionOption> chgCarType) {
        this.chgCarType = chgCarType;
    }

    public List<ConditionChoseView.ConditionOption> getAges() {
        return chgCarAge;
    }

    public void setChgCarAge(List<ConditionChoseView.ConditionOption> chgCarAge) {
        this.chgCarAge = chgCarAge;
    }

    public List<ConditionChoseView.ConditionOption> getBudgets() {
        return chgBudget;
    }

    public void setChgBudget(List<ConditionChoseView.ConditionOption> chgBudget) {
        this.chgBudget = chgBudget;
    }

    /**
     * Any exception thrown while parsing is printed and turned into a null return, so callers must
     * check for null. A key absent from the JSON leaves its list null.
     */
    public static SwapCarConfig parseConfig(String json) {
        try {
            return JsonUtil.fromJsonClass(json, SwapCarConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
