/*
 * Customer detail page. All behaviour comes from PersonDetailActivity with TYPE_CUSTOMER, and the
 * view title and customer id arrive under the two parameter keys named in JsPage.
 */
package com.solvero.clcwapp.agent.customer;

import com.solvero.clcwapp.agent.PersonDetailActivity;
import com.solvero.clcwapp.app_common.navigation.JsPage;

/**
 * 客户详情：头像、手机号、备注、客户状态，发短信。
 * 页面逻辑都在PersonDetailActivity中。
 */
@JsPage(viewTitle = "客户详情",
        paramNames = {PersonDetailActivity.KEY_VIEW_TITLE, PersonDetailActivity.KEY_EXTRA_ID},
        requireLogin = true)
public class CustomerDetailActivity extends PersonDetailActivity {

    @Override
    protected int getDetailType() {
        return TYPE_CUSTOMER;
    }
}
