package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

/**
 * Shows and saves the user's name and ID info. Any field that arrives prefilled is locked, and the
 * save action is hidden only when both fields arrive prefilled. On success RESULT_OK is set
 * through JsPageRouter, which MyWalletActivity takes in onResume.
 */
@JsPage(viewTitle = "身份信息", requireLogin = true)
public class EditIDCardActivity extends BaseActivity {

    private String userName;
    private String idInfo;

    private TextView saveView;

    private EditText nameEdit;

    private EditText idInfoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name and ID come from the saved login account.
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (userAccount != null) {
            userName = userAccount.getRealName();
            idInfo = userAccount.getIdCard();
        }

        initViews();
        initListeners();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_id_info;
    }

    private void initViews() {
        setActivityTitle("身份信息");
        saveView = getTitleRightTextButton();
        saveView.setText("保存");
        saveView.setVisibility(View.VISIBLE);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idInfoEdit = (EditText) findViewById(R.id.et_id_info);

        // A non-empty value is shown read-only. A null or empty value leaves the field editable.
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
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveIdInfo();
            }
        });
    }

    private void saveIdInfo() {
        if (!SystemUtil.isNetworkConnected()) {
            Toast.show(ErrorCode.INTERNETERROR.getMessage());
            return;
        }

        // Both values are trimmed before sending, and this method does not check them for
        // emptiness.
        final String name = nameEdit.getText().toString().trim();
        final String idInfo = idInfoEdit.getText().toString().trim();

        HttpClient.post(ApiRequests.verifyIdentity(name, idInfo), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                Toast.show("设置成功");
                // The saved account keeps the new name and ID, so the wallet can go on to
                // withdrawal.
                UserAccount userAccount = UserAccount.loadLoginModel();
                if (userAccount != null) {
                    userAccount.setRealName(name);
                    userAccount.setIdCard(idInfo);
                    userAccount.saveLoginModel();
                }
                JsPageRouter.setResult(thisActivity(), RESULT_OK, null);
                finish();
            }
        });
    }
}
