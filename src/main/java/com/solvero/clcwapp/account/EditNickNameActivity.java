/*
 * Lets a logged-in user change their nickname. The current name is loaded from the stored login
 * model into the input. A text watcher cleans what is typed as it arrives. The title-bar save
 * button trims and checks the name, posts it, and on success writes it back to the stored model
 * and closes the page.
 */
package com.solvero.clcwapp.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.NTextUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;

@JsPage(viewTitle = "编辑昵称", requireLogin = true)
public class EditNickNameActivity extends BaseActivity {

    private EditText nickNameInput;
    /**
     * The name shown when the page opened, or "" when no stored account exists. The save step
     * compares the trimmed input against it to reject an unchanged name.
     */
    private String originalNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("编辑昵称");
        getTitleRightTextButton().setText("保存");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
       getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName();
            }
        });

        nickNameInput = (EditText) findViewById(R.id.ed_nick_name);
        // With no stored account the input starts empty, and an empty name is refused at save.
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (userAccount != null) {
            originalNickName = userAccount.getNickName();
        } else {
            originalNickName = "";
        }
        nickNameInput.setText(originalNickName);

        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below re-enters this watcher. One rule is applied per pass:
                // newlines first, then leading spaces, then the length cap. A later pass sees the
                // already cleaned text; trailing spaces are trimmed at save.
                String value = s.toString();
                if (value.contains("\n")) {
                    value = value.replace("\n", "");
                    nickNameInput.setText(value);
                    nickNameInput.setSelection(nickNameInput.getText().length());
                } else if (!NTextUtils.trimStart(value).equals(value)) {
                    nickNameInput.setText(NTextUtils.trimStart(value));
                    nickNameInput.setSelection(nickNameInput.getText().length());
                } else {
                    boolean isFull = false;
                    // The cap counts value.length() plus NTextUtils.countWideChars(value) and must
                    // not exceed 20. The loop drops the last character one at a time until the
                    // total fits. For example, a 21-character string for which countWideChars
                    // returns 0 loses one character and ends at 20.
                    while (value.length() + NTextUtils.countWideChars(value) > 20) {
                        isFull = true;
                        value = value.substring(0, value.length() - 1);
                    }
                    // The toast and the rewrite happen only when the loop actually cut something,
                    // so text within the cap is never reset. This prevents an endless loop of
                    // watcher passes.
                    if (isFull) {
                        Toast.show("抱歉，无法继续输入，昵称已超过限定字符数。");
                        nickNameInput.setText(value);
                        // After setText the text length equals value.length(), so the cursor lands
                        // at the end.
                        nickNameInput.setSelection(value.length());
                    }
                }

            }
        });
    }

    private void saveNickName() {
        // The watcher only strips leading spaces and newlines, so trailing spaces are removed
        // here. A name made only of spaces becomes empty and is refused.
        String nickName = nickNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.show("昵称不能为空");
            return;
        }
        // The text is trimmed above, so an untrimmed copy of the old name cannot pass this check.
        if (nickName.equals(originalNickName)) {
            Toast.show("请填写新的昵称");
            return;
        }
        // Both callbacks below dismiss this dialog, so it closes whether the request succeeds or
        // fails.
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.setNickname(nickName), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                getLoadingDialogManager().dismiss();
                Toast.show("设置成功");
                UserAccount userAccount = UserAccount.loadLoginModel();
                if (userAccount != null) {
                    // Updating and saving the stored model means later loadLoginModel calls return
                    // the new name. The server already accepted it by this point.
                    userAccount.setNickName(nickName);
                    userAccount.saveLoginModel();
                }
                finish();

            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult httpResult) {
                // The shared HttpErrorListener failure handling runs first. The page stays open so
                // the user can retry.
                super.onFailure(errorType, httpResult);
                getLoadingDialogManager().dismiss();
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_edit_nick_name;
    }
}
