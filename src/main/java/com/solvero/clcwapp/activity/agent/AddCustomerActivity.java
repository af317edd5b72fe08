package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.NetworkUtil;
import com.solvero.business.service.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.TextChangeWatcher;
import com.solvero.clcwapp.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Creates a customer from the name and phone fields. On success it tells open lists to reload and
 * then closes.
 */
@ContentView(R.layout.activity_add_customer)
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_left)
    private ImageView backImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_done)
    private TextView doneView;
    @ViewInject(R.id.et_name)
    private EditText nameInput;
    @ViewInject(R.id.et_phone)
    private EditText phoneInput;
    @ViewInject(R.id.et_id_info)
    private EditText idInfoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        backImage.setImageResource(R.mipmap.back_arrow);
        titleView.setText("新建客户");
        nameInput.addTextChangedListener(new TextChangeWatcher(nameInput));
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    public static void start(Context from) {
        Intent intent = new Intent(from, AddCustomerActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                submit();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // When offline, a toast is shown and the screen stays open, so the typed input is kept.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            // Inputs are trimmed but not checked here, so blank fields reach the service as empty
            // strings.
            UserService.getInstance().addCustomer(nameInput.getText().toString().trim(), phoneInput.getText().toString().trim(), "", new ApiCallback<Void>(this) {
                @Override
                public void onSuccess(Void aVoid) {
                    // This is posted before finish() so that MyCustomerListActivity, which stays
                    // registered underneath, can reload and show the new entry.
                    EventBus.getDefault().post(new Events.CustomerAddedEvent());
                    ToastUtil.show("添加成功");
                    AddCustomerActivity.this.finish();
                }
            });
        }
    }
}
