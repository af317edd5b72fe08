/*
 * Web page for a single expert item that requires login, has no pull-to-refresh or cache, and sets
 * its back-history flag. The title bar's right button becomes a black "more" icon that shares the
 * item as ShareType.BULL using the "ID" value. The names in @JsPage are the parameters the page
 * accepts, including that ID.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.share.ShareHelper;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

@JsPage(paramNames = {"WebUrl", "ID", "ViewTitle"})
public class BullDetailActivity extends WebViewActivity {
    // The four overrides below are fixed answers that WebViewActivity reads for login, pull
    // refresh, back history and caching.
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
        return true;
    }

    @Override
    protected boolean isUseCache() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon is set up after super.onCreate, once the base class has built the title bar.
        getTitleRightImgButton().setImageResource(R.mipmap.icon_menu_more);
        getTitleRightImgButton().setColorFilter(ResourceUtils.getColor(R.color.black));
        getTitleRightImgButton().setVisibility(View.VISIBLE);
        getTitleRightImgButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads "ID" from the page parameters declared in @JsPage, so the share goes to
                // the item this page shows.
                ShareHelper.share(thisActivity(),
                                  ShareType.BULL,
                                  params.getString("ID"));
            }
        });
    }
}
