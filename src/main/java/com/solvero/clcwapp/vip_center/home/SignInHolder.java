/*
 * Shows the daily sign-in card. bind writes the description with every digit colored orange, and
 * it writes a two-line sign button whose first line is enlarged. It also marks the first signTimes
 * of seven day slots as signed and labels the remaining slots with their day numbers. The owner
 * wires the button through setSignClickListener, and SignInInfo supplies the parsed server values.
 */
package com.solvero.clcwapp.vip_center.home;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.parser.ParserUtil;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.R;

import java.util.Locale;

import org.json.JSONObject;

public class SignInHolder extends ViewHolder {

    private TextView descText;
    private TextView signText;
    /**
     * Seven fixed day slots; signTimes must not be negative or bind indexes outside this array.
     */
    private TextView[] dayViews = new TextView[7];

    public SignInHolder(View itemView) {
        super(itemView);

        descText = (TextView) findView(R.id.tv_desc);
        signText = (TextView) findView(R.id.tv_sign);

        dayViews[0] = (TextView) findView(R.id.tv_sign_day_1);
        dayViews[1] = (TextView) findView(R.id.tv_sign_day_2);
        dayViews[2] = (TextView) findView(R.id.tv_sign_day_3);
        dayViews[3] = (TextView) findView(R.id.tv_sign_day_4);
        dayViews[4] = (TextView) findView(R.id.tv_sign_day_5);
        dayViews[5] = (TextView) findView(R.id.tv_sign_day_6);
        dayViews[6] = (TextView) findView(R.id.tv_sign_day_7);
    }

    @Override
    protected void bind(int position, Object data) {
        SignInInfo signInInfo = (SignInInfo)data;

        descText.setText(highlightDigits(signInInfo.text));
        // For example, signed = true and signTimes = 5 produce "已签到\n连续5天".
        signText.setText(styleFirstLine(String.format(Locale.CHINA,
                "%s\n连续%d天", (signInInfo.signed ? "已签到" : "签到"), signInInfo.signTimes)));

        // For example, signTimes = 3 gives slots 0–2 the signed icon with no text, and the second
        // loop gives slots 3–6 the bordered background with the labels "4天" to "7天". Both loops
        // set the background and the text, so everything left by an earlier bind is overwritten.
        int index = 0;
        for (; index < signInInfo.signTimes && index < dayViews.length; index++) {
            dayViews[index].setBackgroundResource(R.mipmap.icon_sign_in_day);
            dayViews[index].setText("");
        }
        // This starts where the first loop's count ends, so each slot is styled exactly once.
        for (index = signInInfo.signTimes; index < 7; index++) {
            dayViews[index].setBackgroundResource(R.drawable.white_bg_gray_border_corner);
            dayViews[index].setText(String.format(Locale.CHINA, "%d天", index + 1));
        }
    }

    /**
     * The button click is wired by the owner rather than in the constructor.
     */
    public void setSignClickListener(View.OnClickListener listener) {
        signText.setOnClickListener(listener);
    }

    private SpannableStringBuilder styleFirstLine(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // The size span covers only the text before the line break, so "连续N天" keeps the TextView's
        // own size. "已签到" is 3 characters, which is more than 2, so it gets 22sp, while the
        // shorter "签到" gets 26sp.
        int firstLineEnd = text.indexOf('\n');
        int lineTextSize = 0;
        if (firstLineEnd > 2) {
            lineTextSize = DimenUtils.sp2px(22.0F);
        } else {
            lineTextSize = DimenUtils.sp2px(26.0F);
        }
        style.setSpan(new AbsoluteSizeSpan(lineTextSize), 0, firstLineEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    private SpannableStringBuilder highlightDigits(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Each digit gets its own one-character color span. In "签到7天送100积分", the characters 7, 1,
        // 0 and 0 are colored.
        for (int index = 0; index < style.length(); index++) {
            if (Character.isDigit(style.charAt(index))) {
                style.setSpan(new ForegroundColorSpan(
                        ResourceUtils.getColor(R.color.orange)), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }

    public static class SignInInfo {
        public String text;
        public int signMax;
        public int signTimes;
        public boolean signed;

        @ParserMethod
        public static SignInInfo parse(JSONObject object) {
            // A null object leaves every field at its Java default: null text, zeros and false.
            // Missing keys give an empty string or 0 through optString and optInt.
            SignInInfo signInInfo = new SignInInfo();
            if (object != null) {
                signInInfo.text = object.optString("text");
                signInInfo.signMax = object.optInt("sign_max");
                signInInfo.signTimes = object.optInt("sign_times");
                signInInfo.signed = ParserUtil.getBoolean(object, "is_sign");
            }
            return signInInfo;
        }
    }
}
