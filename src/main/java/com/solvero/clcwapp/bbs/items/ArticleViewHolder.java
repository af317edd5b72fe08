/*
 * Renders one Article as a list row: the title with an optional video icon, a thumbnail, a
 * circular author avatar, the author name, an expert badge and the date. The constructor caches
 * the child views and installs a click handler. bindData fills the views and stores the article on
 * the row view under R.id.tag, where code that is handed the view can retrieve it. The title
 * colour reflects read state both when the row is bound and right after a click.
 */
package com.solvero.clcwapp.bbs.items;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.news.readrecord.ReadRecord;

public class ArticleViewHolder extends ViewHolder {

    private TextView titleView;
    private ImageView thumbView;
    private ImageView avatarView;
    private TextView authorView;
    private View bullIconView;
    private TextView timeView;

    public ArticleViewHolder(View view) {
        super(view);
        titleView = findView(R.id.tv_title);
        thumbView = findView(R.id.iv_img);
        // The shared article listener runs first. The title then turns gray at once, so the row
        // looks read without waiting for a rebind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClickListeners.articleListener.onClick(v);

                titleView.setTextColor(ResourceUtils.getColor(R.color.gray));
            }
        });

        avatarView = findView(R.id.iv_avatar);
        authorView = findView(R.id.tv_author);
        bullIconView = findView(R.id.iv_bull_icon);
        timeView = findView(R.id.tv_time);
    }

    @Override
    protected void bindData(int position, Object object) {
        Article article = (Article) object;
        // Only TYPE_VIDEO gets special handling; TYPE_ARTICLE and any other value go to the
        // default branch.
        switch (article.attribute) {
            case Article.TYPE_VIDEO:
                // the leading "*" is replaced by the video icon
                SpannableStringBuilder span = new SpannableStringBuilder("* " + article.title);
                span.setSpan(new ImageSpan(getContext(), R.mipmap.icon_video_white, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(span);
                break;
            default:
                titleView.setText(article.title);
                break;
        }

        // Rows are recycled, so the colour is set on every bind from the read record. Without
        // this, an unread article could keep a gray title left over from an earlier click on that
        // row.
        titleView.setTextColor(ResourceUtils.getColor(ReadRecord.isArticleRead(article.articleId) ? R.color.gray : R.color.black));
        LoadImageAgent.create()
                .setUrl(article.thumb)
                .setFailureResource(R.drawable.default_thumbnail)
                .setLoadingResource(R.drawable.default_thumbnail)
                .setCenterCrop()
                .setScaledSize(91, 65)
                .display(thumbView);
        itemView.setTag(R.id.tag, article);

        LoadImageAgent.create()
                .setUrl(article.getAvatarUrl())
                .setFailureResource(R.mipmap.user_icon)
                .setLoadingResource(R.mipmap.user_icon)
                .setCenterCrop()
                .setScaledCircle(18)
                .display(avatarView);
        authorView.setText(article.nickName);
        // GONE rather than INVISIBLE, so rows without the badge give up its space.
        bullIconView.setVisibility(article.expert ? View.VISIBLE : View.GONE);
        timeView.setText(article.createTime);
    }
}
