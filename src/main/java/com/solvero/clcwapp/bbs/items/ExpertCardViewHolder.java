/*
 * Draws one fixed-size expert card for the horizontal strip and defines ExpertCard, the model it
 * binds. ExpertCard parses the same profile fields as Expert, and its array parser feeds
 * BullCardList. The holder loads the circular avatar, toggles the expert badge, and shows the name
 * and specialty text. It also stores the model on the card view under R.id.tag, and clicks go to
 * the shared expert listener.
 */
package com.solvero.clcwapp.bbs.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertCardViewHolder extends ViewHolder {
    private ImageView avatarView;
    private View bullIconView;
    private TextView nameView;
    private TextView summaryView;

    public ExpertCardViewHolder(View view) {
        super(view);
        avatarView = findView(R.id.iv_avatar);
        bullIconView = findView(R.id.iv_bull_icon);
        nameView = findView(R.id.tv_name);
        summaryView = findView(R.id.tv_summary);

        // Writes straight into the existing layout params to force the card to 105 by 155 dp,
        // whatever the item layout says. This assumes the inflated view already carries layout
        // params.
        view.getLayoutParams().width = DimenUtils.dp2px(105);
        view.getLayoutParams().height = DimenUtils.dp2px(155);
        view.setOnClickListener(ItemClickListeners.bullListener);
    }

    @Override
    protected void bindData(int position, Object object) {
        ExpertCard card = (ExpertCard) object;
        LoadImageAgent.create()
                .setUrl(card.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(avatarView);
        bullIconView.setVisibility(card.expert ? View.VISIBLE : View.GONE);
        nameView.setText(card.nickName);
        // The label is shown even when expertBrand is empty, unlike the list row, which hides it.
        summaryView.setText(String.format("擅长: %s", card.expertBrand));
        itemView.setTag(R.id.tag, card);
    }

    public static class ExpertCard {
        public String userId;
        public String nickName;
        public String expertBrand;
        public String expertUrl;
        public boolean expert;
        private String avatar;

        @ParserMethod
        public static ExpertCard fromJson(JSONObject json) {
            ExpertCard expert = new ExpertCard();
            // The json argument must not be null. fromJsonArray meets this by skipping null
            // entries.
            expert.userId = json.optString("user_id");
            expert.avatar = json.optString("avatar");
            expert.nickName = json.optString("nick_name");
            expert.expertBrand = json.optString("expert_brand");
            expert.expertUrl = json.optString("expert_url");
            expert.expert = ParserUtil.getBoolean(json, "is_expert", true);

            return expert;
        }

        @ParserMethod
        public static List<ExpertCard> fromJsonArray(JSONArray array) {
            List<ExpertCard> experts = new ArrayList<>();
            int size = array == null ? 0 : array.length();
            for (int index = 0; index < size; ++index) {
                JSONObject item = array.optJSONObject(index);
                // Entries that are not JSON objects are dropped, so the result can be shorter than
                // the array. With one non-object among four entries, the strip shows three cards.
                if (item != null) {
                    experts.add(fromJson(item));
                }
            }

            return experts;
        }

        public String getAvatarUrl() {
            return OssImageUrls.thumbnailUrl(avatar);
        }
    }
}
