/*
 * Shows one customer's profile, mirroring AgentDetailActivity on the same layout. It is started
 * with title text and the customer id under "cid", fetches the customer on every onResume, and
 * fills in the avatar, name, remark and condition text. The name and remark are cached for the SMS
 * and remark-editing actions. Setting a remark passes AgentType.CUSTOMER.code, so the editor
 * applies it to a customer rather than an agent. This screen has no brokerage entry.
 */
package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.business.service.SmsHelper;
import com.solvero.business.service.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.CircleImageView;
import com.solvero.model.Customer;
import com.solvero.model.type.AgentType;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_detail)
public class MyCustomerDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.civ_icon)
    private CircleImageView avatarView;
    @ViewInject(R.id.tv_username)
    private TextView usernameView;
    @ViewInject(R.id.tv_remark)
    private TextView remarkView;
    @ViewInject(R.id.tv_send_sms)
    private TextView smsView;
    @ViewInject(R.id.tv_set_remark)
    private TextView setRemarkView;
    /**
     * Shows the customer's condition text from the last successful load.
     */
    @ViewInject(R.id.tv_customer_type)
    private TextView customerTypeView;

    private ImageOptions imageOptions;
    /**
     * Title-bar text from the "time" extra, shown as given.
     */
    private String time;
    /**
     * Id from the "cid" extra. It is used for the detail request and for the remark editor.
     */
    private String customerId;
    /**
     * Filled on a successful load. SmsHelper receives null if no load has succeeded yet.
     */
    private String customerName;
    /**
     * The cached remark, handed to SetRemarkActivity so editing starts from the current text.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras are read only when an intent exists. Otherwise customerId stays null and is sent
        // as such.
        if (intent != null) {
            time = intent.getStringExtra("time");
            customerId = intent.getStringExtra("cid");
        }

        // The user_icon drawable serves as both the loading and the failure image for the avatar.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setLoadingDrawableId(R.mipmap.user_icon)
                .setFailureDrawableId(R.mipmap.user_icon)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCustomer();
    }

    private void initViews() {
        backImage.setImageResource(R.mipmap.back_arrow);
        titleView.setText(time);

        // Only the SMS entry is switched on here. The brokerage entry and divider stay as the
        // shared layout defines them.
        smsView.setVisibility(View.VISIBLE);
    }

    private void loadCustomer() {
        // When offline, a toast is shown and no request is sent. The views keep what the last load
        // put there.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            UserService.getInstance().getCustomerDetail(customerId, new ApiCallback<Customer>(this) {
                @Override
                public void onSuccess(Customer customer) {
                    // A null customer leaves every view and cached field unchanged.
                    if (customer != null) {
                        x.image().bind(avatarView, customer.getAvatar(), imageOptions);
                        customerName = customer.getName();
                        usernameView.setText(customerName);
                        remark = customer.getRemark();
                        // A blank remark hides its line.
                        if (TextUtils.isEmpty(remark)) {
                            remarkView.setVisibility(View.GONE);
                        } else {
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        }
                        customerTypeView.setText(customer.getCondition());
                    }
                }
            });
        }
    }


    private void setListeners() {
        backImage.setOnClickListener(this);
        setRemarkView.setOnClickListener(this);
        smsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_remark:
                // The CUSTOMER code tells the shared remark editor which kind of id it receives.
                SetRemarkActivity.startWithRemark(this, customerId, AgentType.CUSTOMER.code, remark);
                break;
            case R.id.tv_send_sms:
                // The cached customerName is the argument given to SmsHelper.
                SmsHelper.getInstance().send(this, customerName);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Entry point. The "time" and "cid" keys must match the ones read in onCreate.
     */
    public static void start(Context from, String time, String cid) {
        Intent intent = new Intent(from, MyCustomerDetailActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("cid", cid);
        from.startActivity(intent);
    }
}
