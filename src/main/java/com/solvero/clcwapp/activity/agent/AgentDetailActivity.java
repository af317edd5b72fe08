/*
 * Shows one agent's profile. start() passes title text and the agent id as extras. onCreate sets
 * up the views, and every onResume fetches the profile again, so a remark saved on another screen
 * appears on return. The fetched name and remark are kept in fields that the click handlers pass
 * on to remark editing and SMS sending. The brokerage entry opens BrokerageListActivity for this
 * agent with BrokerageType.ALL.
 */
package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvero.model.UserProfile;
import com.solvero.model.type.AgentType;
import com.solvero.model.type.BrokerageType;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_detail)
public class AgentDetailActivity extends BaseActivity implements View.OnClickListener {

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
    @ViewInject(R.id.tv_brokerage_list)
    private TextView brokerageListView;
    @ViewInject(R.id.tv_send_sms)
    private TextView smsView;
    @ViewInject(R.id.tv_set_remark)
    private TextView setRemarkView;
    @ViewInject(R.id.v_cut_line)
    private LinearLayout divider;

    /**
     * Title-bar text from the "time" extra. MyAgentListActivity passes the agent's remark, or the
     * name when the remark is empty.
     */
    private String time;
    /**
     * Filled by loadAgent on success. It stays null until the first load succeeds, and in that
     * case the remark editor receives null.
     */
    private String remark;
    /**
     * Name from the last successful load. It is handed to SmsHelper, so a click before loading
     * finishes passes null.
     */
    private String agentName;
    private ImageOptions imageOptions;

    /**
     * Id from the "aid" extra. It is sent with every profile request and passed to the remark and
     * brokerage screens.
     */
    private String agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extras are read only when an intent is present, so time and agentId stay null
        // otherwise.
        if (intent != null) {
            time = intent.getStringExtra("time");
            agentId = intent.getStringExtra("aid");
        }

        // The user_icon drawable serves as both the loading and the failure image, so the avatar
        // never shows empty while the image loads or after it fails.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setLoadingDrawableId(R.mipmap.user_icon)
                .setFailureDrawableId(R.mipmap.user_icon)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // Runs after the extras are read, because initViews writes time into the title.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from SetRemarkActivity,
        // at the cost of one request per resume.
        loadAgent();
    }

    private void initViews() {
        backImage.setImageResource(R.mipmap.back_arrow);
        titleView.setText(time);
        // The layout is shared with MyCustomerDetailActivity, which does not switch these views
        // on; only this screen turns on the brokerage entry and its divider.
        brokerageListView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        smsView.setVisibility(View.VISIBLE);
    }

    private void loadAgent() {
        // When offline, only a toast is shown. No request is sent, and the views and fields keep
        // their previous values.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            UserService.getInstance().getAgentDetail(agentId, AgentType.AGENT.code, new ApiCallback<UserProfile>(this) {
                @Override
                public void onSuccess(UserProfile user) {
                    // A null profile leaves the screen and the cached name and remark unchanged.
                    if (user != null) {
                        x.image().bind(avatarView, user.getAvatar(), imageOptions);
                        agentName = user.getName();
                        usernameView.setText(agentName);
                        remark = user.getRemark();
                        // An empty or null remark hides the line instead of showing a blank row.
                        if (TextUtils.isEmpty(remark)) {
                            remarkView.setVisibility(View.GONE);
                        } else {
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        }
                    }
                }
            });
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        setRemarkView.setOnClickListener(this);
        brokerageListView.setOnClickListener(this);
        smsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_remark:
                // Passes the remark cached from the last load, so the editor starts with the
                // current text. AgentType.AGENT.code marks the id as an agent.
                SetRemarkActivity.startWithRemark(this, agentId, AgentType.AGENT.code, remark);
                break;
            case R.id.tv_brokerage_list:
                BrokerageListActivity.start(this, BrokerageType.ALL, agentId);
                break;
            case R.id.tv_send_sms:
                // Uses the cached agentName, which is null if no load has succeeded.
                SmsHelper.getInstance().send(this, agentName);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Entry point. The "time" and "aid" keys must match the ones read in onCreate.
     */
    public static void start(Context from, String time, String id) {
        Intent intent = new Intent(from, AgentDetailActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("aid", id);
        from.startActivity(intent);
    }

}
