/*
 * Starts on a blank web page, asks the server for the violation payment page address, then loads
 * that address in the same web view. A loading dialog is shown while the request runs.
 */
package com.solvero.clcwapp.tool_box.violation;

import android.os.Bundle;

import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;

/**
 * 违章代缴：向服务器取代缴页面地址，再在网页中打开
 */
@JsPage(viewTitle = "违章代缴", requireLogin = true)
public class ViolationPayActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPayUrl();
    }

    private void loadPayUrl() {
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.getViolationPay(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                // The response string becomes the URL. reload follows setUrl so the new address
                // replaces the blank page already shown.
                setUrl(result.getString());
                reload();
            }
        });
    }

    @Override
    protected String goBackInHistory() {
        return "违章代缴";
    }

    // 地址取到之前先打开空白页
    @Override
    protected String getWebUrl() {
        return "about:blank";
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }
}
