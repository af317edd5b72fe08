/*
 * Builds styled text for the sell-car page. The four hint methods each pass a fixed title and
 * description to sellingPoint, which styles only the title and adds the description on a new line.
 * quoteLabel colours only the number prefix of a question title.
 */
package com.solvero.clcwapp.business_unit.sell_car;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;

/**
 * 高价卖车页面的带样式文字：四个卖点（标题一行橙色加粗，说明一行）和小知识问题的序号
 */
public class SellCarSpans {

    /**高价：车商竞价*/
    public static CharSequence bidCompetitionHint() {
        return sellingPoint("卖得高", "千家车商在线竞价，价高者得");
    }

    /**快速：免费上门检测*/
    public static CharSequence freeInspectionHint() {
        return sellingPoint("卖得快", "免费上门检测，最快当天成交");
    }

    /**专业：315项检测*/
    public static CharSequence inspection315Hint() {
        return sellingPoint("更专业", "315项专业检测，车况一目了然");
    }

    /**免费：代办过户*/
    public static CharSequence freeTransferHint() {
        return sellingPoint("零费用", "免费代办过户，全程省心");
    }

    /**
     * 小知识问题标题，例如 "1. 标题"，序号部分为橙色
     */
    public static CharSequence quoteLabel(int number, String title) {
        // For number 3 the prefix is "3. ", which is three characters, and the colour covers
        // positions 0 to 3, including the space.
        String quote = number + ". ";
        SpannableStringBuilder builder = new SpannableStringBuilder(quote);
        // A null title leaves just the coloured prefix.
        builder.append(title == null ? "" : title);
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange)),
                0, quote.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 第一行标题橙色、加粗、16sp，换行后是说明文字（保持控件自身的字号和颜色）
     */
    private static CharSequence sellingPoint(String title, String desc) {
        // Spans are set while the builder holds only the title, so their range from 0 to
        // title.length() stops before the description, for example 0 to 3 for "卖得高".
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange)),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one int argument takes pixels, so 16sp is converted first.
        builder.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(16.0F)),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n").append(desc);
        return builder;
    }
}
