/*
 * Gas-station search screen that feeds the keyword 加油站 into the shared nearby POI search and sets
 * its title.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.os.Bundle;

import com.solvero.clcwapp.app_common.navigation.JsPage;

@JsPage(viewTitle = "加油站查询")
public class OilSearchActivity extends BasePoiSearchActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle("加油站查询");
	}

	@Override
	protected String getKeyword() {
		return "加油站";
	}
}
