package com.solvero.clcwapp.main_menu.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.AccountInfoActivity;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.vip_center.VIPCenterActivity;
import com.solvero.clcwapp.vip_center.VipLevelIcons;

/**
 * "我的"头部：未登录时提示登录，登录后显示头像、昵称和等级，点击进入我的资料，点击等级进入会员中心
 */
public class UserInfoViewHolder extends ViewHolder {
    private final ImageView avatarView;
    private final TextView nameView;
    private final ImageView levelView;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        avatarView = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_name);
        levelView = findView(R.id.iv_level);
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(v.getContext(), VIPCenterActivity.class);
            }
        });
    }

    @Override
    protected void bindData(int position, Object data) {
        final UserInfo info = (UserInfo) data;
        LoadImageAgent.create().setUrl(info.avatar)
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(60)
                .display(avatarView);
        if (info.loggedIn) {
            nameView.setText(TextUtils.isEmpty(info.nickName) ? info.mobile : info.nickName);
            levelView.setImageResource(VipLevelIcons.getVipIconRes(info.level));
            levelView.setVisibility(View.VISIBLE);
        } else {
            nameView.setText("登录/注册");
            levelView.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(v.getContext(), info.loggedIn ? AccountInfoActivity.class : LoginActivity.class);
            }
        });
    }
}
