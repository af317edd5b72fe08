/*
 * Name/value row model, filled either by a constructor or by setData from a JSONObject's "name",
 * "value" and "value_color" keys; the value color falls back to a gray resource when unset.
 */
package com.solvero.appbase.ui.detail_page.model;

import com.solvero.appbase.R;
import com.solvero.appbase.util.common.ResourceUtils;

import org.json.JSONObject;

/**
 * 名称+数值
 */
public class NameValueModel extends Model {

    private String name;

    private String value;

    private int valueColor;

    public NameValueModel() {

    }

    public NameValueModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValueModel(String name, String value, int valueColor) {
        this.name = name;
        this.value = value;
        this.valueColor = valueColor;
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            name = jsonObject.optString("name");
            value = jsonObject.optString("value");
            // optInt gives 0 when the key is missing or not numeric, which getValueColor treats as
            // unset.
            valueColor = jsonObject.optInt("value_color");
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getValueColor() {
        // 0 doubles as "no color", so a stored 0 (fully transparent black as an ARGB int) is shown
        // as gray; the two-argument constructor also leaves it at 0.
        if (valueColor == 0) {
            return ResourceUtils.getColor(R.color.gray);
        }
        return valueColor;
    }
}
