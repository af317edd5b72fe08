/*
 * Identity-check screen offered before changing the phone number, with a choice of two routes. The
 * layout and the four views are injected through xUtils annotations, and onCreate then sets the
 * back icon and title and attaches this activity as the click listener. Tapping the phone option
 * closes this screen and opens ResetPhoneValidateOldPhoneActivity, while tapping the service
 * option opens the dialer.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.account.ResetPhoneValidateOldPhoneActivity;
import com.solvero.clcwapp.activity.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号
 */
@ContentView(R.layout.activity_change_phone_number)
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.ll_by_phone)
    private LinearLayout byPhoneLayout;
    @ViewInject(R.id.ll_by_service)
    private LinearLayout byServiceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and bindClickListeners use the @ViewInject fields, so they must run after
        // super.onCreate, where those views have to be injected.
        super.onCreate(savedInstanceState);
        initViews();
        bindClickListeners();
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        byPhoneLayout.setOnClickListener(this);
        byServiceLayout.setOnClickListener(this);
    }

    private void initViews() {
        backButton.setImageResource(R.mipmap.back_arrow);
        titleView.setText("身份验证");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_by_phone:
                // Closing this screen first takes it off the back stack, so pressing back on the
                // validation screen does not return here.
                finish();
                ResetPhoneValidateOldPhoneActivity.launch(this);
                break;
            case R.id.ll_by_service:
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-0000-000")));
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
