/*
 * Renders a lottery result row from a RecordItem. It shows the name, the status in a server-given
 * colour or default grey, the time, and a description whose text through its first run of digits
 * is orange. The constructor mirrors the left background image for the right side and fixes the
 * row height at 122dp. Taps go to the shared lottery listener, which finds the item under
 * R.id.tag.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 幸运结果
 */
public class LuckResultHolder extends ViewHolder {
  /**
   * Matches a run of digits and commas, such as 1,200.
   */
  private static final String NUMBER_REGEX = "[\\d,]+";
  private static final Pattern numberPattern = Pattern.compile(NUMBER_REGEX);

  private TextView nameView;
  private TextView statusView;
  private TextView timeView;
  private TextView descView;
  private ImageView bgImageView;

  public LuckResultHolder(View itemView) {
    super(itemView);
    nameView = (TextView) findView(R.id.tv_name);
    statusView = (TextView) findView(R.id.tv_status);
    timeView = (TextView) findView(R.id.tv_time);
    descView = (TextView) findView(R.id.tv_desc);
    bgImageView = (ImageView) findView(R.id.iv_luck_bg_right);
    Bitmap bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.luck_bg_left);
    Matrix matrix = new Matrix();
    // Scaling x by -1 flips the image horizontally, and createBitmap applies the matrix to produce
    // a mirrored copy.
    matrix.postScale(-1f, 1f);
    bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(),
        bgBitmap.getHeight(), matrix, true);
    bgImageView.setImageBitmap(bgBitmap);
    itemView.getLayoutParams().height = DimenUtils.dp2px(122f);
    itemView.setOnClickListener(ItemClickListeners.lotteryListener);
  }

  @Override
  protected void onBind(int position, Object data) {
    RecordItem item = (RecordItem) data;
    nameView.setText(item.name);
    statusView.setText(item.state);
    if (!TextUtils.isEmpty(item.stateColor)) {
      // stateColor must be text that Color.parseColor accepts, such as #FF6600; any other text
      // makes it throw IllegalArgumentException.
      statusView.setTextColor(Color.parseColor(item.stateColor));
    } else {
      statusView.setTextColor(ResourceUtils.getColor(R.color.gray));
    }
    timeView.setText(item.time);
    SpannableStringBuilder builder = new SpannableStringBuilder(item.desc);
    Matcher m = numberPattern.matcher(item.desc);
    if (m.find()) {
      ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
      // The span starts at 0, not at m.start(), so for "共3人" the span covers "共3", the first two
      // characters.
      builder.setSpan(span, 0, m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    descView.setText(builder);
    itemView.setTag(R.id.tag, item);
  }

}
