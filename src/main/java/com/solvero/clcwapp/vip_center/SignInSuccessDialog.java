/*
 * Shows a sign-in result dialog whose message has every signed integer drawn in orange, with an OK
 * button that dismisses it.
 */
package com.solvero.clcwapp.vip_center;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.common.CommonDialog;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInSuccessDialog extends CommonDialog {

    public SignInSuccessDialog(Context context, String msg) {
        super(context);
        setContentView(R.layout.dialog_sign_in_success);
        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // highlight the numbers in the message
        String patternStr= "[+-]?[0-9]+";
        Pattern pattern=Pattern.compile(patternStr);
        Matcher matcher=pattern.matcher(msg);
        while (matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange));
            builder.setSpan(colorSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvMsg.setText(builder);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
