/*
 * A web view page for an article, with a bottom bar added for sharing, a comment counter and
 * comment entry points. Each time the page resumes it posts getArticleCommentCount. The count,
 * capped at MAX_COUNT, decides whether the counter container or the rob-sofa button is shown. The
 * counter opens the comment list, while the write box and rob-sofa open the comment editor. All
 * three use the same getCommentType and articleId, so they refer to the same comments. Subclasses
 * can change the comment and share types through getCommentType and getShareType.
 */
package com.solvero.clcwapp.bbs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.share.ShareHelper;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.webview.WebViewActivity;
import com.solvero.clcwapp.news.CommentEditActivity;
import com.solvero.clcwapp.news.CommentListActivity;

/**
 * Of the two declared inputs, this class reads only "ID"; it becomes articleId.
 */
@JsPage(viewTitle = "日报详情", paramNames = {"WebUrl", "ID"})
public class ArticleActivity extends WebViewActivity {
  // Upper bound for the displayed comment count, e.g. a server count of 123456 is shown as 99999.
  public static final int MAX_COUNT = 99999;

  private ImageView shareView;
  private View commentContainer;
  private TextView commentCountView;
  private TextView contentView;
  private TextView robSofaView;
  private String articleId;
  private PageParams params2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The input is parsed before super.onCreate, so articleId is already set while the base
    // onCreate runs.
    params2 = JsPageRouter.parseInput(getIntent());
    articleId = params2.getString("ID");
    super.onCreate(savedInstanceState);
    shareView =(ImageView) findViewById(R.id.iv_share);
    // SRC_IN keeps the icon's shape but paints it black. The image view must have a drawable, or
    // this call throws.
    shareView.getDrawable().setColorFilter(ResourceUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);
    shareView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before the share flow starts, so it does not cover it.
        if (imm.isActive()) {
          imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
            0);
        }
        ShareHelper.share(thisActivity(), getShareType(), articleId);
      }
    });

    commentContainer = findViewById(R.id.fl_msg_container);
    // The counter stays hidden until a count response decides between it and the rob-sofa entry.
    commentContainer.setVisibility(View.GONE);
    commentCountView =(TextView) findViewById(R.id.tv_msg_count);
    commentContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The type here matches the one passed to getArticleCommentCount, so the list and the
        // count refer to the same kind of item.
        JsPageRouter.startJsActivity(thisActivity(), CommentListActivity.class, getCommentType(), articleId);
      }
    });
    contentView =(TextView) findViewById(R.id.tv_content);
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the write-comment text opens the editor, not an inline input.
        JsPageRouter.startJsActivity(thisActivity(), CommentEditActivity.class, getCommentType(), articleId);
      }
    });

    // The rob-sofa entry appears only when the article has no comments. It opens the editor, as
    // the write-comment entry does.
    robSofaView =(TextView) findViewById(R.id.tv_rob_sofa);
    robSofaView.setVisibility(View.GONE);
    // The button background is tinted orange with SRC_IN.
    robSofaView.getBackground().setColorFilter(ResourceUtils.getColor(R.color.orange),
      PorterDuff.Mode.SRC_IN);
    robSofaView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JsPageRouter.startJsActivity(thisActivity(), CommentEditActivity.class, getCommentType(), articleId);

      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fetching again on every resume refreshes the count when the user comes back, for example
    // from the comment editor.
    loadWithLogin();
  }

  private void loadWithLogin() {
    HttpClient.post(ApiRequests.getArticleCommentCount(getCommentType(), articleId), new HttpErrorListener(thisActivity()) {

      @Override
      public void onSuccess(HttpResult result) {
        // optInt yields 0 when "count" is missing or not numeric, so such a response shows the
        // rob-sofa entry.
        int count =  result.getJsonObject().optInt("count");
        if (count > MAX_COUNT) {
          count = MAX_COUNT;
        }
        // No comments yet: offer the "rob sofa" entry instead of the counter
        if (count == 0) {
          robSofaView.setVisibility(View.VISIBLE);
          commentContainer.setVisibility(View.GONE);
        } else {
          robSofaView.setVisibility(View.GONE);
          commentContainer.setVisibility(View.VISIBLE);
          // Counts from 1 to 99999 are shown as plain digits.
          commentCountView.setText(String.valueOf(count));
        }
      }
    });
  }

  /**
   * 评论的来源类型（2 问答文章）和分享类型；资讯详情页覆写
   */
  protected int getCommentType() {
    return 2;
  }

  // The share type passed to ShareHelper with articleId when the share icon is tapped.
  protected ShareType getShareType() {
    return ShareType.ARTICLE;
  }

  @Override
  protected String goBackInHistory() {
    return "日报详情";
  }

  // Together with the overrides around it, this sets the base web view behaviour for this page:
  // login required, no pull-to-refresh, no back-through-history, and cache allowed.
  @Override
  protected boolean isNeedLogin() {
    return true;
  }

  @Override
  protected boolean isPullRefresh() {
    return false;
  }

  @Override
  protected boolean isBackHistory() {
    return false;
  }

  @Override
  protected boolean isUseCache() {
    return true;
  }

  @Override
  protected int getContentLayoutIdUseCommonTitle() {
    return R.layout.activity_content_news_detail;
  }
}
