package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.TextChangeWatcher;
import com.solvero.clcwapp.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows and saves the user's name and ID info. Any field that arrives prefilled is locked, and the
 * save action is hidden only when both fields arrive prefilled.
 */
@ContentView(R.layout.activity_id_info)
public class IdInfoActivity extends BaseActivity {

    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_ID_INFO = "id_info";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_MESSAGE = "extra_message";

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_WITH_MESSAGE = 1;

    private String userName;
    private String idInfo;
    private String extraMessage;
    private int extraType = TYPE_NORMAL;

    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_save)
    private TextView saveView;

    @ViewInject(R.id.et_name)
    private EditText nameEdit;

    @ViewInject(R.id.et_id_info)
    private EditText idInfoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra(EXTRA_USER_NAME);
            idInfo = intent.getStringExtra(EXTRA_ID_INFO);

            // A missing type falls back to TYPE_NORMAL. The message extra is read only for
            // TYPE_WITH_MESSAGE.
            extraType = intent.getIntExtra(EXTRA_TYPE, TYPE_NORMAL);
            if (extraType == TYPE_WITH_MESSAGE) {
                extraMessage = intent.getStringExtra(EXTRA_MESSAGE);
            }
        }

        // Relies on extraMessage being read above. For TYPE_NORMAL the hint view keeps whatever
        // text the layout gives it.
        if (extraType == TYPE_WITH_MESSAGE) {
            TextView textView = (TextView) findViewById(R.id.textview_hine);
            textView.setText(extraMessage);
        }

        initViews();
        initListeners();
    }

    private void initViews() {
        leftIcon.setImageResource(R.mipmap.back_arrow);
        titleView.setText("身份信息");

        nameEdit.addTextChangedListener(new TextChangeWatcher(nameEdit));
        // A non-empty extra is shown read-only. A null or empty extra leaves the field editable.
        if (!TextUtils.isEmpty(userName)) {
            nameEdit.setText(userName);
            nameEdit.setEnabled(false);
        }

        if (!TextUtils.isEmpty(idInfo)) {
            idInfoEdit.setText(idInfo);
            idInfoEdit.setEnabled(false);
        }

        // If either value is missing, save stays visible so the user can fill in the rest.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(idInfo)) {
            saveView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveIdInfo();
            }
        });
    }

    private void saveIdInfo() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
            return;
        }

        // Both values are trimmed before sending, and this method does not check them for
        // emptiness.
        String name = nameEdit.getText().toString().trim();
        String idInfo = idInfoEdit.getText().toString().trim();

        ApiClient.getInstance().setIdInfo(name, idInfo, new ApiCallback<Void>(this) {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.show("设置成功");
                finish();
                // Only the message flow goes on to the withdrawal screen after a successful save.
                if (extraType == TYPE_WITH_MESSAGE) {
                    WithdrawMoneyActivity.start(IdInfoActivity.this);
                }
            }
        });
    }

    public static void startWithInfo(Context context, String userName, String idInfo) {
        Intent intent = new Intent(context, IdInfoActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_ID_INFO, idInfo);
        intent.putExtra(EXTRA_TYPE, TYPE_NORMAL);
        context.startActivity(intent);
    }

    /**
     * No name or ID extras are set, so both fields open editable and save is shown.
     */
    public static void startWithMessage(Context context, String message) {
        Intent intent = new Intent(context, IdInfoActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_WITH_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }
}
