/*
 * Full-width popup that offers two ways to change the mobile number: one opens
 * EditPhoneAuthPhoneActivity through JsPageRouter, the other opens the phone dialer with a fixed
 * service number. Taps outside the window, or on the content background, dismiss it. The two
 * option rows do not dismiss it themselves.
 */
package com.solvero.clcwapp.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

public class ChangeMobileMethodPopup extends PopupWindow{

    private View contentView;
    private View validCodeItem;
    private View serviceItem;

    public ChangeMobileMethodPopup(final Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_change_mobile_method_layout, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background lets PopupWindow handle outside touches and the back key on older
        // platform versions. Without it, the outside-tap dismissal may not fire there.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup and are consumed. Returning false for every
                // other event leaves normal touch handling to the window.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        validCodeItem = contentView.findViewById(R.id.ll_by_valid_code);
        serviceItem = contentView.findViewById(R.id.ll_by_service);
        validCodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(context, EditPhoneAuthPhoneActivity.class);
            }
        });
        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                context.startActivity(intent);
            }
        });
        // Clicks that land on the content root rather than on an option row dismiss the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
