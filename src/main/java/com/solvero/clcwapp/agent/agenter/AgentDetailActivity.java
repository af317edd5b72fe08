/*
 * Agent detail page. All behaviour comes from PersonDetailActivity with TYPE_AGENTER, and the view
 * title and agent id arrive under the two parameter keys named in JsPage.
 */
package com.solvero.clcwapp.agent.agenter;

import com.solvero.clcwapp.agent.PersonDetailActivity;
import com.solvero.clcwapp.app_common.navigation.JsPage;

/**
 * 经纪人详情：头像、手机号、备注，设置备注，发短信。
 * 页面逻辑都在PersonDetailActivity中。
 */
@JsPage(viewTitle = "经纪人详情",
        paramNames = {PersonDetailActivity.KEY_VIEW_TITLE, PersonDetailActivity.KEY_EXTRA_ID},
        requireLogin = true)
public class AgentDetailActivity extends PersonDetailActivity {

    @Override
    protected int getDetailType() {
        return TYPE_AGENTER;
    }
}
