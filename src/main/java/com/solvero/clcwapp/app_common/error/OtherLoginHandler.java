/*
 * Reacts to a server error by building a modal alert with two buttons. Both buttons call
 * UserAccount.hasLoginModel(), finish every non-home activity and switch the home activity to tab
 * 0; the positive button also starts LoginActivity through JsPageRouter. The fields context and
 * dialog hold at most one dialog per handler instance and are cleared when it is dismissed or when
 * its activity pauses. ServerErrorCode creates one instance per constant, so this state is shared
 * by every request that returns that code. handle() returns true on every path, so
 * HttpErrorListener never adds its fallback toast.
 */
package com.solvero.clcwapp.app_common.error;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.SimpleBaseActivityListener;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.main_menu.HomeActivity;

class OtherLoginHandler extends ErrorHandler {
    private Context context;
    private Dialog dialog;
    @Override
    public boolean handle(Context context, HttpResult result) {

        // Contexts that are not a BaseActivity are reported as handled without any UI, which
        // suppresses the fallback toast.
        if (!(context instanceof BaseActivity)) {
            return true;
        }

        final BaseActivity activity = (BaseActivity) context;

        // Same for an activity in the background: nothing is built, and the failure is still
        // marked handled.
        if (!activity.isForeground()) {
            return true;
        }

        // Prevents stacking: when several parallel requests fail on the same activity while its
        // dialog is showing, only the first one builds UI.
        if (this.context == context && this.dialog != null && this.dialog.isShowing()) {
            return true;
        }

        // Drops a dialog left over from another activity before this one replaces the fields.
        dismissDialog();

        // The listener removes itself on the first pause, so it fires once per dialog; clearing
        // the fields lets a later failure after resume build a fresh dialog.
        activity.addActivityListener(new SimpleBaseActivityListener() {
            @Override
            public void onPause() {
                activity.removeActivityListener(this);
                dismissDialog();
            }
        });

        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(getMessage());
        builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserAccount.hasLoginModel();
                ActivityCollector.finishNonHomeActivities();
                // The home activity may be missing or of another type; then the only effect is
                // finishing the other activities.
                BaseActivity activity = ActivityCollector.getHomeActivity();
                if (activity != null && activity instanceof HomeActivity) {
                    ((HomeActivity) activity).navigateToTab(0);
                    JsPageRouter.startJsActivity(activity, LoginActivity.class);
                }
            }
        });
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserAccount.hasLoginModel();
                ActivityCollector.finishNonHomeActivities();
                BaseActivity activity = ActivityCollector.getHomeActivity();
                if (activity != null && activity instanceof HomeActivity) {
                    ((HomeActivity) activity).navigateToTab(0);
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Both cancel paths are disabled, so the dialog can only end through one of its buttons.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the fields on every dismissal, keeping the identity check in handle()
                // accurate.
                dismissDialog();
            }
        });
        this.dialog = dialog;
        this.context = context;
        return true;
    }


    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
    }

    /**
     * Overridden to change the dialog text; SessionExpiredHandler does this.
     */
    protected String getMessage() {
        return "抱歉，您已在其它设备登录，当前设备已经退出";
    }
}
