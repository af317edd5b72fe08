/*
 * Shows the user's business card page in the shared web view screen and adds a menu button to
 * share it. The page loads ApiUrls.myBusinessCardUrl, requires login, uses the cache and turns off
 * pull-to-refresh. The share button reads the stored account on each tap and passes its uid to
 * ShareHelper.
 */
package com.solvero.clcwapp.agent;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.ApiUrls;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.share.ShareHelper;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 我的名片
 */
@JsPage(viewTitle = "我的名片", requireLogin = true)
public class MyCardActivity extends WebViewActivity {

    @Override
    protected String goBackInHistory() {
        return "我的名片";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleRightImgButton().setImageResource(R.mipmap.icon_menu_more);
        getTitleRightImgButton().setColorFilter(ResourceUtils.getColor(R.color.black));
        getTitleRightImgButton().setVisibility(View.VISIBLE);
        getTitleRightImgButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read from storage at tap time rather than at creation; if none is
                // stored, the tap does nothing.
                UserAccount userAccount = UserAccount.loadLoginModel();
                if(userAccount != null)
                    ShareHelper.share(thisActivity(), ShareType.MY_CARD, userAccount.getUid());
            }
        });
    }

    @Override
    protected String getWebUrl() {
        return ApiUrls.myBusinessCardUrl;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isPullRefresh() {
        return false;
    }

    @Override
    protected boolean isBackHistory() {
        return false;
    }

    @Override
    protected boolean isUseCache() {
        return true;
    }
}
