/*
 * Opens the share panel for a share type and key, fetching the share model from the server unless
 * the last successful fetch was for the same pair. A loading dialog covers the request only when
 * the activity is a BaseActivity, and it is dismissed on both success and failure.
 */
package com.solvero.clcwapp.app_common.share;

import android.app.Activity;

import com.solvero.appbase.model.common.ShareModel;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.ShareUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;

public class ShareHelper {

    /**
     * A single slot: each successful fetch replaces it, so alternating between two keys fetches
     * every time.
     */
    private static ShareCache cachedShare;

    /**
     * 优先使用缓存的分享信息，否则调用服务端接口获取，在成功返回数据后弹出分享界面
     */
    public static void share(final Activity activity, final ShareType shareType, final String key) {
        if (cachedShare != null && cachedShare.matches(shareType, key)) {
            ShareUtil.share(activity, cachedShare.getModel());
        } else {
            final BaseActivity loadingActivity;
            if (activity instanceof BaseActivity) {
                loadingActivity = (BaseActivity) activity;
            } else {
                loadingActivity = null;
            }

            if (loadingActivity != null) {
                loadingActivity.getLoadingDialogManager().show();
            }

            HttpClient.post(ApiRequests.getShare(shareType, key), new HttpErrorListener(activity) {
                @Override
                public void onSuccess(HttpResult result) {
                    if (loadingActivity != null) {
                        loadingActivity.getLoadingDialogManager().dismiss();
                    }

                    ShareModel model = ShareModel.fromJson(result.getJsonObject());
                    // The label is stored before caching, so cached and fresh shares carry the
                    // same extra.
                    model.setExtra(shareType.label);

                    cachedShare = new ShareCache(shareType, key, model);

                    ShareUtil.share(activity, model);
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    // The base listener's failure handling runs before the dismiss; the cache is
                    // left unchanged and no share panel opens.
                    super.onFailure(errorType, result);

                    if (loadingActivity != null) {
                        loadingActivity.getLoadingDialogManager().dismiss();
                    }
                }
            });
        }
    }

}
