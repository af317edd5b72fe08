/*
 * Group header model whose title is read from the "title" key when setData receives a JSONObject;
 * any other data leaves the title as it was.
 */
package com.solvero.appbase.ui.detail_page.model;

import org.json.JSONObject;

public class GroupModel extends Model {

    private String title;

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            title = jsonObject.optString("title");
        }
    }

    public String getTitle() {
        return title;
    }

}
