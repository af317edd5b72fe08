/*
 * Shows one row of the expert ranking: a place marker, a circular avatar, the expert badge, the
 * name, a specialty line and the accepted count. RankItem parses rows from JSON and fills in a
 * missing rank from the array position. isRanked compares the rank with the shared static maxRank.
 * bindData picks medal icons for places 1 to 3, a number for other ranked places, and otherwise a
 * three-character label stacked on three lines.
 */
package com.solvero.clcwapp.bbs.items;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.OssImageUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 达人排名视图
 */
public class RankViewHolder extends ViewHolder {
    private TextView rankText;
    private ImageView rankIconView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView summaryView;
    private TextView acceptCountView;
    private View bullIconView;

    public RankViewHolder(View view) {
        super(view);
        rankText = findView(R.id.tv_rank);
        rankIconView = findView(R.id.iv_rank);
        avatarView = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_name);
        summaryView = findView(R.id.tv_summary);
        acceptCountView = findView(R.id.tv_accept_count);
        bullIconView = findView(R.id.iv_bull_icon);
    }

    @Override
    protected void bindData(int position, Object object) {
        RankItem item = (RankItem) object;
        // Colour, typeface and size are set in both branches because a recycled row may still
        // carry the other branch's style.
        if (item.isRanked()) { // 已上榜
            rankText.setTextColor(ResourceUtils.getColor(R.color.black));
            rankText.setTypeface(Typeface.DEFAULT);
            rankText.setTextSize(11);
            // Only places 1 to 3 swap the text for a medal image. The text is hidden with GONE so
            // the icon takes its place.
            switch (item.rank) {
                case 1:
                    rankIconView.setVisibility(View.VISIBLE);
                    rankIconView.setImageResource(R.mipmap.top_1);
                    rankText.setVisibility(View.GONE);
                    break;
                case 2:
                    rankIconView.setVisibility(View.VISIBLE);
                    rankIconView.setImageResource(R.mipmap.top_2);
                    rankText.setVisibility(View.GONE);
                    break;
                case 3:
                    rankIconView.setVisibility(View.VISIBLE);
                    rankIconView.setImageResource(R.mipmap.top_3);
                    rankText.setVisibility(View.GONE);
                    break;
                default:
                    rankIconView.setVisibility(View.GONE);
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(String.valueOf(item.rank));
                    break;
            }
        } else { // 未上榜

            rankIconView.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            // The newline separators put each character on its own line.
            rankText.setText("未\n上\n榜");
            rankText.setTextColor(ResourceUtils.getColor(R.color.gray));
            rankText.setTypeface(Typeface.DEFAULT_BOLD);
            rankText.setTextSize(13);
        }
        LoadImageAgent.create()
                .setUrl(item.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(43)
                .display(avatarView);

        bullIconView.setVisibility(item.expert ? View.VISIBLE : View.GONE);

        nameView.setText(item.nickName);
        // A null or empty specialty hides the line but keeps its space. The text is also cleared,
        // so a recycled row cannot show an old value.
        if (TextUtils.isEmpty(item.expertBrand)) {
            summaryView.setVisibility(View.INVISIBLE);
            summaryView.setText("");
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(String.format("擅长: %s", item.expertBrand));
        }
        // acceptNum is shown as received, so a missing value shows as an empty string.
        acceptCountView.setText(item.acceptNum);
    }

    public static class RankItem {
        public int rank;
        public String userId;
        public String nickName;
        private String avatar;
        public String expertBrand;
        public String acceptNum;
        public String expertUrl;
        public boolean expert;

        /**
         * Static, so a single value applies to all RankItem instances at once; isRanked treats 0
         * or below as no limit.
         */
        public static int maxRank;

        @ParserMethod
        public static RankItem fromJson(JSONObject json) {
            RankItem list = new RankItem();
            list.rank = ParserUtil.getInt(json, "rank");
            list.userId = json.optString("user_id");
            list.nickName = json.optString("nick_name");
            list.expertBrand = json.optString("expert_brand");
            list.avatar = json.optString("avatar");
            list.acceptNum = json.optString("accept_num");
            list.expertUrl = json.optString("expert_url");
            // Unlike the other parsers here, this call passes no third argument to getBoolean.
            list.expert = ParserUtil.getBoolean(json, "is_expert");

            return list;
        }

        @ParserMethod
        public static List<RankItem> fromJsonArray(JSONArray array) {
            List<RankItem> list = new ArrayList<>();
            int size = array == null ? 0 : array.length();
            for (int i = 0; i < size; ++i) {
                JSONObject object = array.optJSONObject(i);
                // Non-object entries are skipped, but i still counts them, which affects the
                // fallback rank below.
                if (object == null) continue;

                RankItem item = fromJson(object);
                // without a rank from the server, the position in the list is used
                if (item.rank == 0) {
                    item.rank = i + 1;
                }
                list.add(item);
            }

            return list;
        }

        public String getAvatarUrl() {
            return OssImageUrls.thumbnailUrl(avatar);
        }

        public boolean isRanked() {
            // With maxRank 50, rank 50 is ranked and 51 is not. With maxRank 0, every item counts
            // as ranked, including negative ranks.
            return maxRank <= 0 || rank <= maxRank;
        }
    }
}
