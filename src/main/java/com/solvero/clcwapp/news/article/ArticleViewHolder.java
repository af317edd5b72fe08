/*
 * Fills one news list row from an Article with its thumbnail, title, date, comment count and an
 * optional tag icon. The title is gray when ReadRecord reports the article as read and black
 * otherwise. A click passes the row to the shared news listener and then grays the title at once.
 */
package com.solvero.clcwapp.news.article;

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
    private ImageView thumbView;
    private TextView titleView;
    private TextView timeView;
    private ImageView tagView;
    private TextView commentCountView;

    public ArticleViewHolder(View itemView) {
        super(itemView);

        thumbView = (ImageView) findView(R.id.iv_img);
        titleView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        tagView = (ImageView) findView(R.id.iv_tag);
        commentCountView = (TextView) findView(R.id.tv_comment_count);

        // Graying here gives immediate feedback without waiting for the next bind, which
        // recomputes the color from ReadRecord.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemClickListeners.newsListener.onClick(v);
                titleView.setTextColor(ResourceUtils.getColor(R.color.gray));
            }
        });
    }

    @Override
    protected void bind(int position, Object data) {
        Article article = (Article) data;

        LoadImageAgent.create()
                .setUrl(article.thumbnail)
                .setFailureResource(R.drawable.default_thumbnail)
                .setLoadingResource(R.drawable.default_thumbnail)
                .setCenterCrop()
                .setScaledSize(91.0F, 65.0F)
                .display(thumbView);

        titleView.setText(article.title);
        // The read state is looked up by articleId through ReadRecord's news type.
        titleView.setTextColor(ResourceUtils.getColor(ReadRecord.isNewsRead(article.articleId)
                ? R.color.gray : R.color.black));
        timeView.setText(article.createDate);
        // The Article is stored on the row itself, which is the view the click listener passes on.
        itemView.setTag(R.id.tag, article);

        commentCountView.setText(article.commentCount);

        // Visibility is set on every branch, so each bind overrides the previous state. Any
        // attribute other than TYPE_TWO hides the tag, including 0 from a missing field.
        switch (article.attribute){
            case Article.TYPE_TWO:
                tagView.setVisibility(View.VISIBLE);
                break;
            case Article.TYPE_ONE:
            default:
                tagView.setVisibility(View.GONE);
                break;
        }
    }

}
