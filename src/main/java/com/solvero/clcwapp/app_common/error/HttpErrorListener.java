/*
 * Routes failed HTTP callbacks by error type: SYSTEM and any other type go to onSystemError, and
 * APPLICATION goes to onApplicationError, which looks up a per-code ErrorHandler in
 * ServerErrorCode and falls back to onUnDealError when nothing handles it. After either branch,
 * the loading dialog of the calling BaseActivity is dismissed. The Context is held through a
 * SoftReference, so the listener does not keep the activity strongly reachable, and every use must
 * allow for it being null. Subclasses supply the rest of HttpCallBackListener and may override the
 * protected error hooks.
 */
package com.solvero.clcwapp.app_common.error;

import android.content.Context;

import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.app_common.ApiUrls;

import java.lang.ref.SoftReference;

public abstract class HttpErrorListener implements HttpCallBackListener {
    /**
     * Cleared by the runtime under memory pressure, so get() can return null long after the
     * request started.
     */
    private SoftReference<Context> mContextSoft;
    // 用来标识是否正在更新chip
    private static boolean mUpdateChipLoading = false;
    public HttpErrorListener(Context context) {
        mContextSoft = new SoftReference<Context>(context);
    }

    @Override
    public void onFailure(ErrorType type, HttpResult result) {
        switch (type) {
            case SYSTEM:  // 系统类的错误提示错误消息
                onSystemError(result);
                break;
            case APPLICATION:  // 业务类错误需要具体处理
                onApplicationError(result);
                break;
            default:
                onSystemError(result);
                break;
        }
        // 出错之后应该取消弹框
        Context context = mContextSoft.get();
        // Skipped when the context was reclaimed or is not a BaseActivity, since only BaseActivity
        // exposes the loading dialog manager.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity)context).getLoadingDialogManager().dismiss();
        }
    }

    protected void onSystemError(HttpResult result) {
        ErrorCode code = ErrorCode.fromCode(result.getCode());
        switch (code) {
            // 当发生证书错误的时候需要更新证书
            case CERT_ERROR:
                Toast.show(result.getMessage());
                // The flag is static, so one certificate update in flight stops every listener
                // instance from starting another until the update callback resets it.
                if (!mUpdateChipLoading) {
                    // 更新证书时设置标识，更新完成后清除
                    mUpdateChipLoading = true;
                    ChipConfigAction.getInstance().updateChipConfig(ApiUrls.chipUrl, new ChipConfigAction.UpdateChipCallBack() {
                        @Override
                        public void onUpdateComplete(boolean status) {
                            mUpdateChipLoading = false;
                        }
                    });
                }
                break;
            default:
                Toast.show(result.getMessage());
        }
    }

    private void onApplicationError(HttpResult result) {
        ErrorHandler errorHandler = ServerErrorCode.fromCode(result.getCode()).getHandler();
        Context context = mContextSoft.get();
        // Short-circuit order matters: a null handler (UNKNOW, NO_DRIVE_LIMIT or any unmatched
        // code) or a reclaimed context skips handle() entirely, and a handler returning false also
        // lands in onUnDealError.
        boolean dealOk = errorHandler != null && context != null && errorHandler.handle(context, result);
        if (!dealOk) {
            onUnDealError(result);
        }
    }

    /**
     * Default fallback shows the server message; subclasses override it to react to codes that
     * have no handler.
     */
    protected void onUnDealError(HttpResult result) {
        Toast.show(result.getMessage());
    }
}
