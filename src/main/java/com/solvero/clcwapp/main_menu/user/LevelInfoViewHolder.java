package com.solvero.clcwapp.main_menu.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.vip_center.VipLevelIcons;

import java.util.HashMap;
import java.util.Locale;

/**
 * 会员中心头部：头像、昵称、等级、积分和成长值，点击积分或成长值查看明细
 */
public class LevelInfoViewHolder extends ViewHolder {
    private final ImageView avatarView;
    private final TextView nameView;
    private final ImageView levelView;
    private final TextView levelNameView;
    private final TextView scoreView;
    private final TextView growthView;

    public LevelInfoViewHolder(View itemView) {
        super(itemView);
        avatarView = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_name);
        levelView = findView(R.id.iv_level);
        levelNameView = findView(R.id.tv_level);
        scoreView = findView(R.id.tv_score);
        growthView = findView(R.id.tv_growth);
        scoreView.setOnClickListener(logListener("ScoresLog", "积分明细"));
        growthView.setOnClickListener(logListener("GrowthLog", "成长值明细"));
    }

    private static View.OnClickListener logListener(final String viewType, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ViewType", viewType);
                params.put("ViewTitle", title);
                JsPageRouter.openJsPath(v.getContext(), "VipCenter/GrowthScoresLog.js", params);
            }
        };
    }

    @Override
    protected void bindData(int position, Object data) {
        UserInfo info = (UserInfo) data;
        LoadImageAgent.create().setUrl(info.avatar)
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(60)
                .display(avatarView);
        nameView.setText(info.nickName);
        levelView.setImageResource(VipLevelIcons.getVipIconRes(info.level));
        levelNameView.setText(info.levelName);
        scoreView.setText(String.format(Locale.CHINA, "积分 %d", info.score));
        growthView.setText(String.format(Locale.CHINA, "成长值 %d", info.growth));
    }
}
