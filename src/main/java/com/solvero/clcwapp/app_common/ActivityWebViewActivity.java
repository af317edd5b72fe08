/*
 * Adds a share action to the web page. The title bar's right image gets the more-menu icon tinted
 * black, and a tap shares using the share type and activity id from the page parameters. All other
 * behaviour comes from WebViewActivity.
 */
package com.solvero.clcwapp.app_common;

import android.os.Bundle;
import android.view.View;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.share.ShareHelper;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 活动页：网页加分享按钮，按分享类型和活动id分享
 */
@JsPage(viewTitle = "活动", paramNames = {ActivityWebViewActivity.EXTRA_ACTIVITY_ID, WebViewActivity.EXTRA_VIEW_TITLE,
        WebViewActivity.EXTRA_WEB_URL, WebViewActivity.EXTRA_NEED_LOGIN, ActivityWebViewActivity.EXTRA_SHARE_TYPE})
public class ActivityWebViewActivity extends WebViewActivity {
    // These keys are listed in JsPage's paramNames, so the router fills them in params.
    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    public static final String EXTRA_SHARE_TYPE = "extra_share_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleRightImgButton().setImageResource(R.mipmap.icon_menu_more);
        getTitleRightImgButton().setColorFilter(ResourceUtils.getColor(R.color.black));
        getTitleRightImgButton().setVisibility(View.VISIBLE);
        getTitleRightImgButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read from params at tap time. The share type is stored as an int
                // code, and ShareType.fromCode turns it into a ShareType before ShareHelper.share
                // is called.
                ShareHelper.share(thisActivity(), ShareType.fromCode(params.getInt(EXTRA_SHARE_TYPE)),
                        params.getString(EXTRA_ACTIVITY_ID));
            }
        });
    }
}
