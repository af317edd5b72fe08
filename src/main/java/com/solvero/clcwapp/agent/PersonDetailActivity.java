/*
 * Shows one agent or one customer: avatar, phone, remark and, for customers, a status line.
 * onCreate reads the id, type and title from the router params, sets which views show for that
 * type, then loadDetail fetches the entity into detail and bindDetail fills the views. When
 * SetRemarkActivity returns a new remark, onResume writes it into that same entity, updates the
 * title, rebinds, and passes RESULT_OK on to whoever opened this page. The class is abstract, so a
 * subclass is what gets started, and it may override the three param getters.
 */
package com.solvero.clcwapp.agent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.agent.agenter.AgentEntity;
import com.solvero.clcwapp.agent.customer.CustomerEntity;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

import java.util.Locale;

/**
 * 经纪人详情页面
 */
@JsPage(paramNames = {PersonDetailActivity.KEY_VIEW_TITLE, PersonDetailActivity.KEY_EXTRA_ID, PersonDetailActivity.KEY_EXTRA_TYPE}, requireLogin = true)
public abstract class PersonDetailActivity extends BaseActivity {

    // These three keys are listed in @JsPage paramNames; the router reads the intent into params
    // by these names.
    public static final String KEY_VIEW_TITLE = "ViewTitle";
    // 经纪人详情页可分为三类，处理方式不同
    public static final int TYPE_AGENTER = 1;   // 其他经纪人
    // Loaded the same way as TYPE_AGENTER, but the SMS button is hidden.
    public static final int TYPE_AGENTER_NO_SMS = 2;
    public static final int TYPE_CUSTOMER = 3;   // 客户
    public static final String KEY_EXTRA_ID = "extra_id";
    public static final String KEY_EXTRA_TYPE = "extra_type";

    // Set once in onCreate; getDetailType, getViewTitle and getId all read it, so they cannot run
    // before parseInput.
    private PageParams params;
    // 经纪人id（agentId），客户id（cid）
    protected String id;
    // 该页面类型
    protected int detailType;
    // 页面title
    protected String title;
    // 详情数据
    private Object detail;

    // 头像，名称，手机号，状态，备注
    private ImageView avatarView;
    private TextView mobileView;
    private TextView nameView;
    private TextView statusView;
    private View remarkContainer;

    // 发送短信的按钮
    private View smsButton;
    // 右边箭头
    private View arrowView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the getters below, which read the parsed params.
        params = JsPageRouter.parseInput(getIntent());

        // 初始化数据
        detailType = getDetailType();
        title = getViewTitle();
        id = getId();

        // 设置标题
        setActivityTitle(title);

        // 初始化控件
        arrowView = findViewById(R.id.iv_arrow);
        // The arrow is hidden for every type.
        arrowView.setVisibility(View.GONE);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        nameView = (TextView) findViewById(R.id.tv_name);
        statusView = (TextView) findViewById(R.id.tv_status);
        remarkContainer = findViewById(R.id.rl_remark_container);
        // Agents show the remark row and hide the status; customers show the status and hide the
        // remark row.
        if(detailType != TYPE_CUSTOMER) {
            statusView.setVisibility(View.GONE);
            remarkContainer.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            remarkContainer.setVisibility(View.GONE);
        }
        smsButton = findViewById(R.id.tv_send_sms);
        // The SMS button shows for every type but TYPE_AGENTER_NO_SMS.
        if(detailType != TYPE_AGENTER_NO_SMS) {
            smsButton.setVisibility(View.VISIBLE);
        } else {
            smsButton.setVisibility(View.GONE);
        }

        // 加载详情信息
        loadDetail();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this page, including the first display, so it acts only when a
        // remark result is waiting.
        super.onResume();

        // 接收设置备注页面返回的数据
        ResultItem resultItem = JsPageRouter.takeResult(SetRemarkActivity.class);
        // Runs only when a result from SetRemarkActivity is present and isOk() holds.
        if(resultItem != null && resultItem.isOk()){
            // The new remark goes into the entity already held in detail, so the rebind below
            // shows it without a new request.
            String remark = resultItem.getValueString();
            String phone = "";

            // If the detail request failed or is still running, detail is null, and only the title
            // changes below.
            if(detail != null){
                if (detail instanceof AgentEntity){
                    AgentEntity agentEntity = (AgentEntity)detail;
                    agentEntity.remark = remark;
                    phone = agentEntity.phone;
                } else if (detail instanceof CustomerEntity) {
                    CustomerEntity customerEntity = (CustomerEntity) detail;
                    customerEntity.remark = remark;
                    phone = customerEntity.phone;
                }
            }

            // An empty remark makes the title the phone of the loaded entity, so the header never
            // stays blank when a phone is known.
            if(!TextUtils.isEmpty(remark)) {
                title = remark;
            } else {
                // 备注为空时显示手机号
                title = phone;
            }

            bindDetail();

            // Reports RESULT_OK with no value to this page's caller, so a page that takes this
            // page's result sees isOk.
            JsPageRouter.setResult(thisActivity(), Activity.RESULT_OK, null);
        }
    }

    // Subclasses may override this and the two getters below to supply values other than the
    // intent params.
    protected int getDetailType() {
        return params.getInt(KEY_EXTRA_TYPE);
    }

    protected String getViewTitle() {
        return params.getString(KEY_VIEW_TITLE);
    }

    protected String getId() {
        return params.getString(KEY_EXTRA_ID);
    }

    // 加载详情数据
    private void loadDetail(){
        // Both callbacks of each request close this dialog, on success and on failure.
        getLoadingDialogManager().show();
        switch (detailType){
            case TYPE_AGENTER:
            case  TYPE_AGENTER_NO_SMS:
                // Both agent types share this request; detailType is sent with the id, so each
                // type goes out with its own value.
                HttpClient.post(ApiRequests.getMyAgentDetail(id, detailType), new HttpErrorListener(PersonDetailActivity.this) {
                    @Override
                    public void onSuccess(HttpResult response) {
                        getLoadingDialogManager().dismiss();
                        // The parsed entity is kept in detail so onResume can later edit its
                        // remark in place.
                        detail = response.parseObject(AgentEntity.class);
                        bindDetail();
                    }

                    @Override
                    public void onFailure(ErrorType type, HttpResult response) {
                        // Keeps the base listener's failure handling, then closes the dialog.
                        super.onFailure(type, response);
                        getLoadingDialogManager().dismiss();
                    }
                });
                break;

            case  TYPE_CUSTOMER:
                HttpClient.post(ApiRequests.getMyCustomerDetail(id), new HttpErrorListener(PersonDetailActivity.this) {
                    @Override
                    public void onSuccess(HttpResult response) {
                        getLoadingDialogManager().dismiss();
                        detail = response.parseObject(CustomerEntity.class);
                        bindDetail();
                    }

                    @Override
                    public void onFailure(ErrorType type, HttpResult response) {
                        super.onFailure(type, response);
                        getLoadingDialogManager().dismiss();
                    }
                });
                break;
        }
    }

    // 填充数据
    private void bindDetail(){
        // Sets the title again here so a title changed in onResume shows on rebind.
        setActivityTitle(title);

        if(detail != null){
            // Branches on the runtime class of detail, not on detailType, so the parsed entity
            // decides which views are filled.
            if(detail instanceof  AgentEntity){
                final AgentEntity agent = (AgentEntity)detail;
                LoadImageAgent.create()
                        .setUrl(agent.avatarUrl)
                        .setFailureResource(R.mipmap.user_icon)
                        .setLoadingResource(R.mipmap.user_icon)
                        .setCenterCrop()
                        .setScaledCircle(43)
                        .display(avatarView);
                mobileView.setText(agent.phone);
                // An empty remark hides the name line instead of showing a blank line.
                if(TextUtils.isEmpty(agent.remark)){
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(agent.remark);
                }
                // The status line is always hidden for agents, even after a rebind.
                statusView.setVisibility(View.GONE);
                // The listener is set again on each bind, so it always captures the current entity
                // and its latest remark.
                remarkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置备注
                        JsPageRouter.startJsActivity(thisActivity(), SetRemarkActivity.class, detailType, agent.agentId, agent.remark);
                    }
                });

                // 发送短信
                smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null phone would format as the text "null", so it is swapped for an
                        // empty recipient first.
                        Uri uri = Uri.parse(String.format(Locale.CHINA, "smsto:%s", TextUtils.isEmpty(agent.phone) ? "" : agent.phone));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });

            } else if(detail instanceof CustomerEntity) {
                final CustomerEntity customer = (CustomerEntity)detail;
                LoadImageAgent.create()
                        .setUrl(customer.avatarUrl)
                        .setFailureResource(R.mipmap.user_icon)
                        .setLoadingResource(R.mipmap.user_icon)
                        .setCenterCrop()
                        .setScaledCircle(43)
                        .display(avatarView);
                mobileView.setText(customer.phone);
                if(TextUtils.isEmpty(customer.remark)){
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(customer.remark);
                }
                // Customers show the status line only when the state text is not empty.
                if(TextUtils.isEmpty(customer.state)){
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(customer.state);
                }
                remarkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置备注
                        JsPageRouter.startJsActivity(thisActivity(), SetRemarkActivity.class, detailType, customer.customerId, customer.remark);
                    }
                });

                // 发送短信
                smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(String.format(Locale.CHINA, "smsto:%s", TextUtils.isEmpty(customer.phone) ? "" : customer.phone));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
            }
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // The layout must hold every view id looked up in onCreate, or findViewById returns null
        // and the calls that follow fail.
        return R.layout.activity_content_customer_detail;
    }
}
