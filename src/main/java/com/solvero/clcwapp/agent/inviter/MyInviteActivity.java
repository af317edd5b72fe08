/*
 * Shows the inviter through PersonDetailActivity with TYPE_AGENTER_NO_SMS.
 */
package com.solvero.clcwapp.agent.inviter;

import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.agent.PersonDetailActivity;
import com.solvero.clcwapp.app_common.navigation.JsPage;

/**
 * 我的邀请人：邀请人的头像、手机号和备注，备注在SetRemarkActivity中修改。
 * 页面逻辑都在PersonDetailActivity中（经纪人页面，不显示发短信）。
 */
@JsPage(viewTitle = "我的邀请人", requireLogin = true)
public class MyInviteActivity extends PersonDetailActivity {

    @Override
    protected int getDetailType() {
        return TYPE_AGENTER_NO_SMS;
    }

    @Override
    protected String getId() {
        // 邀请人是当前登录用户的invite_aid
        UserAccount userAccount = UserAccount.loadLoginModel();
        // The id is the saved login account's invite aid rather than a page parameter. It is null
        // when no account is saved.
        return userAccount == null ? null : userAccount.getInviteAid();
    }
}
