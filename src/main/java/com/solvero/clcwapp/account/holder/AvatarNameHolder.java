/*
 * Fills a 76 dp list row with a name and a round image. NameAvatarItem packs the name into the
 * PageInfo title and the image URL into the content, and bindData reads both back out.
 */
package com.solvero.clcwapp.account.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.PageInfo;

/**
 * 头像名称填充holder
 */
public class AvatarNameHolder extends ViewHolder{
    // 名字
    private TextView nameView;
    // 头像
    private ImageView avatarView;

    public AvatarNameHolder(View itemView) {
        super(itemView);
        nameView = (TextView) findView(R.id.tv_name);
        avatarView = (ImageView) findView(R.id.iv_image);
        // The item view must already carry layout params here, because the height is written into
        // them directly.
        itemView.getLayoutParams().height = DimenUtils.dp2px(76);
    }

    @Override
    protected void bindData(int position, Object o) {
        NameAvatarItem info = (NameAvatarItem) o;
        nameView.setText(info.getTitle());
        // The default user icon shows while loading and on failure; the image is cropped to a
        // circle with a scale value of 50.
        LoadImageAgent.create().setUrl(info.getContent())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(50)
                .display(avatarView);
    }

    public static class NameAvatarItem extends PageInfo{
        public NameAvatarItem(String name, String avatar){
            setTitle(name);
            setContent(avatar);
        }
    }
}
