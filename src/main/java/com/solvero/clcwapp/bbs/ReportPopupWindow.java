/*
 * A full-width popup menu with a report item and a cancel item. Tapping report dismisses the
 * window and then calls the listener set through setListener, while cancel, a tap on the menu's
 * background and a touch outside the window only dismiss it.
 */
package com.solvero.clcwapp.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvero.clcwapp.R;

/**
 * 举报菜单
 *
 */

public class ReportPopupWindow extends PopupWindow {

    private OnReportListener listener;

    public void setListener(OnReportListener listener) {
        this.listener = listener;
    }

    public ReportPopupWindow(Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_report_menu, null, false);
        contentView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPopupWindow.this.dismiss();
                // The listener is read without a check, so setListener has to be called before the
                // menu is shown.
                ReportPopupWindow.this.listener.onReport(v);
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPopupWindow.this.dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPopupWindow.this.dismiss();
            }
        });
        setContentView(contentView);
        // Focusable together with outside-touchable lets the window receive outside touches, which
        // the interceptor below turns into a dismiss.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch after dismissing; any other touch
                // returns false and goes on to the popup's content.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ReportPopupWindow.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public interface OnReportListener {
        void onReport(View view);
    }
}
