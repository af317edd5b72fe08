/*
 * A settings list row that shows a logout label and asks for confirmation when tapped. Confirming
 * calls AccountApi.logout, shows a toast, closes the non-home activities and, if the home activity
 * is a HomeActivity, switches it to tab 0. bindData fills the label from a LogoutItem.
 */
package com.solvero.clcwapp.app_setting.item;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.main_menu.HomeActivity;

public class LogoutViewHolder extends ViewHolder {
  /**
   * Java runs field initializers right after the superclass constructor returns, so this lookup
   * happens after super(itemView) and before the rest of the constructor body.
   */
  private TextView messageView =(TextView) findView(R.id.tv_text);

  public LogoutViewHolder(View itemView) {
    super(itemView);
    // The row height is fixed at 44dp, converted to pixels. The item view must already carry
    // layout params here, or this dereference throws.
    itemView.getLayoutParams().height = DimenUtils.dp2px(44.0F);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showLogoutDialog();
      }
    });
  }

  private void showLogoutDialog() {
    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
    builder.setTitle("温馨提示");
    builder.setMessage("确定要退出登录?");
    // A null listener gives the cancel button no action of its own.
    builder.setNegativeButton("取消", null);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        AccountApi.logout();
        Toast.showMessage("退出登录成功");
        // Closing the other activities first leaves the home screen on top, and only then is its
        // tab switched.
        ActivityCollector.finishNonHomeActivities();
        BaseActivity homeActivity = ActivityCollector.getHomeActivity();
        // Only a HomeActivity can switch tabs, so any other home activity, or none, is left as it
        // is.
        if(homeActivity != null && homeActivity instanceof HomeActivity) {
          ((HomeActivity)homeActivity).navigateToTab(0);
        }
      }
    });
    builder.create();
  }

  @Override
  protected void bindData(int p1, Object dataObj) {
    // The adapter must bind only LogoutItem objects to this holder; any other type throws
    // ClassCastException here.
    LogoutItem data = (LogoutItem)dataObj;
    messageView.setText(data.text);
  }

  public static class LogoutItem {
    public String text;

    public LogoutItem(String text) {
      this.text = text;
    }
  }
}
