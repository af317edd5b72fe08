package com.solvero.clcwapp.main_menu.user;

import android.app.Activity;
import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_setting.SettingActivity;
import com.solvero.clcwapp.vip_center.SignInActivity;
import com.solvero.clcwapp.vip_center.VIPCenterActivity;

/**
 * "我的"菜单行：会员中心、签到、设置
 */
public class MenuActionsHolder extends ViewHolder {

    public MenuActionsHolder(View itemView) {
        super(itemView);
        findViewById(R.id.tv_vip_center).setOnClickListener(open(VIPCenterActivity.class));
        findViewById(R.id.tv_sign_in).setOnClickListener(open(SignInActivity.class));
        findViewById(R.id.tv_setting).setOnClickListener(open(SettingActivity.class));
    }

    private static View.OnClickListener open(final Class<? extends Activity> target) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(v.getContext(), target);
            }
        };
    }

    /**
     * 菜单行的数据，没有内容
     */
    public static class EmptyHolder {
    }
}
