/*
 * Binds an Expert to a vertical list row: a circular avatar, the expert badge, the name and a
 * specialty line. Clicks go to the shared expert listener, and the Expert is stored on the row
 * under R.id.tag.
 */
package com.solvero.clcwapp.bbs.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

import java.util.Locale;

public class ExpertListViewHolder extends ViewHolder {
    private ImageView avatarView;
    private View bullIconView;
    private TextView nameView;
    private TextView advantageView;

    public ExpertListViewHolder(View view) {
        super(view);
        avatarView = findView(R.id.iv_avatar);
        bullIconView = findView(R.id.iv_bull_icon);
        nameView = findView(R.id.tv_name);
        advantageView = findView(R.id.tv_advantage);
        view.setOnClickListener(ItemClickListeners.bullListener);
    }

    @Override
    protected void bindData(int position, Object object) {
        Expert expert = (Expert) object;
        LoadImageAgent.create()
                .setUrl(expert.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(avatarView);
        bullIconView.setVisibility(expert.expert ? View.VISIBLE : View.GONE);
        nameView.setText(expert.nickName);
        // TextUtils.isEmpty covers both null and "", so an Expert parsed from a null object also
        // hides the line.
        if (TextUtils.isEmpty(expert.expertBrand)) {
            // INVISIBLE keeps the line's space, so rows stay the same height. Stale text from a
            // recycled row remains in the view but cannot be seen.
            advantageView.setVisibility(View.INVISIBLE);
        } else {
            advantageView.setVisibility(View.VISIBLE);
            advantageView.setText(String.format(Locale.CHINA, "擅长: %s", expert.expertBrand));
        }
        itemView.setTag(R.id.tag, expert);
    }
}
