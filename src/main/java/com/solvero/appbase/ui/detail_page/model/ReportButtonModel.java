/*
 * Report button model holding a label and a car id, read from the JSONObject keys "text" and
 * "car_id".
 */
package com.solvero.appbase.ui.detail_page.model;

import org.json.JSONObject;

public class ReportButtonModel extends Model {

    private String text;

    private String carId;

    @Override
    public void setData(Object data) {
        super.setData(data);
        // The cast is unchecked, so data that is not a JSONObject throws ClassCastException.
        JSONObject jsonObject = (JSONObject) data;
        text = jsonObject.optString("text");
        carId = jsonObject.optString("car_id");
    }

    public String getText() {
        return text;
    }

    public String getCarId() {
        return carId;
    }

}
