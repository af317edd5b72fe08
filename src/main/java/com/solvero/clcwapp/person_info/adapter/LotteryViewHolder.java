/*
 * Renders one lottery record as a list row showing the draw date, the draw period, the win details
 * and the entrant count. In each labelled line, the prefix up to ': ' is greyed. Dates show as
 * year/month/day. The row keeps its record under R.id.tag so the shared lottery click listener can
 * read it back.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抽奖记录项
 */
public class LotteryViewHolder extends ViewHolder {
  /**
   * The match is greedy, so it runs up to the last ': ' in the text; for "抽奖周期: a-b" the grey part
   * is "抽奖周期: ".
   */
  private static final String PREFIX_REGEX = ".+: ";
  private static final Pattern prefixPattern = Pattern.compile(PREFIX_REGEX);
  private static SimpleDateFormat dateFormat;

  private TextView nameView;
  private TextView timeView;
  private TextView periodView;
  private TextView descView;
  private TextView numberView;

  public LotteryViewHolder(View itemView) {
    super(itemView);
    nameView = (TextView) findView(R.id.tv_name);
    timeView = (TextView) findView(R.id.tv_time);
    periodView = (TextView) findView(R.id.tv_time_period);
    descView = (TextView) findView(R.id.tv_desc);
    numberView = (TextView) findView(R.id.tv_number);

    // The formatter is static and is replaced by each new holder, so every holder formats with the
    // most recently created instance.
    dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    itemView.setOnClickListener(ItemClickListeners.lotteryListener);
  }

  @Override
  protected void onBind(int position, Object data) {
    LotteryRecord record = (LotteryRecord) data;
    nameView.setText(record.name);
    // A null draw time clears the text, so a reused row does not keep an earlier record's date.
    if (record.drawTime != null) {
      timeView.setText(String.format(Locale.CHINA, "%s开奖",
          dateFormat.format(record.drawTime)));
    } else {
      timeView.setText("");
    }
    if (record.startTime != null && record.endTime != null) {
      periodView.setText(highlightPrefix(String.format(Locale.CHINA, "抽奖周期: %s-%s",
          dateFormat.format(record.startTime), dateFormat.format(record.endTime))));
    } else {
      periodView.setText("");
    }
    // Without a winning mobile only the win code is shown; otherwise the code and the mobile are
    // joined by a slash.
    if (TextUtils.isEmpty(record.winMobile)) {
      descView.setText(highlightPrefix(String.format(Locale.CHINA, "中奖信息: %s",
          record.winNumber)));
    } else {
      descView.setText(highlightPrefix(String.format(Locale.CHINA, "中奖信息: %s/%s",
          record.winNumber, record.winMobile)));
    }
    numberView.setText(highlightPrefix(String.format(Locale.CHINA, "参与人数: %s人参与",
        record.joinCount)));
    itemView.setTag(R.id.tag, record);
  }

  private SpannableStringBuilder highlightPrefix(String content) {
    SpannableStringBuilder builder = new SpannableStringBuilder(content);
    Matcher matcher = prefixPattern.matcher(content);
    // When the text has no ': ', it is returned with no colour span.
    if (matcher.find()) {
      ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray));
      builder.setSpan(span, 0, matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return builder;
  }
}
