/*
 * Shows a question's detail as a web page, using WebViewActivity's hooks to require login and to
 * turn on pull-to-refresh and caching without in-page back history. When the EXTRA_APPROVE param
 * is true, it adds a title-bar menu button that shares the question by its ID. The share type is
 * picked from the TYPE param.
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

/**
 * 类描述：问题详情页面
 */

@JsPage(viewTitle = "问答详情", paramNames = {
        "WebUrl", "ID", "TYPE", QuestionDetailActivity.EXTRA_APPROVE
})
public class QuestionDetailActivity extends WebViewActivity {

    public static final String EXTRA_APPROVE = "extra_approve";

    @Override
    protected String goBackInHistory() {
        return "问答详情";
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isPullRefresh() {
        return true;
    }

    @Override
    protected boolean isBackHistory() {
        return false;
    }

    @Override
    protected boolean isUseCache() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // params is inherited from WebViewActivity and is read only after super.onCreate.
        boolean approve = params.getBoolean(EXTRA_APPROVE);
        final int type = params.getInt("TYPE");
        final String id = params.getString("ID");

        // If approve is false, the right title button is left as the base class set it.
        if (approve) {
            // 显示分享按钮
            getTitleRightImgButton().setImageResource(R.mipmap.icon_menu_more);
            getTitleRightImgButton().setColorFilter(ResourceUtils.getColor(R.color.black));
            getTitleRightImgButton().setVisibility(View.VISIBLE);

            getTitleRightImgButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TYPE 1 shares as QUESTION; every other value shares as QUESTION_PAY.
                    ShareType shareType = type == 1 ? ShareType.QUESTION : ShareType.QUESTION_PAY;

                    ShareHelper.share(thisActivity(), shareType, id);
                }
            });
        }
    }
}
