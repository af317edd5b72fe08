/*
 * Lets the user edit a remark for an agent or a customer and saves it to the server. onCreate
 * reads the type, the other party's id and the current remark from the router params and fills the
 * text box with it. A text watcher keeps the box free of newlines and leading spaces and within
 * the length limit. When the save succeeds, the trimmed remark goes back to the caller through
 * JsPageRouter.setResult, where PersonDetailActivity picks it up in onResume.
 */
package com.solvero.clcwapp.agent;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

/**
 * 设置备注页面
 */
@JsPage(viewTitle = "设置备注", requireLogin = true, paramNames = {SetRemarkActivity.KEY_TYPE, SetRemarkActivity.KEY_OTHER_ID, SetRemarkActivity.KEY_REMARK})
public class SetRemarkActivity extends BaseActivity {
    // Same key string as PersonDetailActivity.KEY_EXTRA_TYPE.
    public static final String KEY_TYPE = "extra_type";
    public static final String KEY_REMARK = "extra_remark";
    public static final String KEY_OTHER_ID = "extra_other_id";

    // Read once in onCreate and used again in save to send the result back to the caller.
    private PageParams params;
    private int type;
    private String remark;
    private String otherId;

    private EditText remarkEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("设置备注");
        params = JsPageRouter.parseInput(getIntent());
        type = params.getInt(KEY_TYPE);
        remark = params.getString(KEY_REMARK);
        otherId = params.getString(KEY_OTHER_ID);

        remarkEdit = (EditText) findViewById(R.id.et_remark);
        // The box is filled before the watcher is added, so the passed-in remark is not filtered
        // until the user first edits it.
        remarkEdit.setText(remark);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText here fires this watcher again. So one pass fixes one thing:
                // newlines first, then leading spaces, then length, and the re-entry handles the
                // rest. Leading spaces never stay; trailing ones are trimmed at save.
                String str = s.toString();
                // Newlines are removed rather than blocked, so a pasted multi-line text becomes
                // one line.
                if (str.contains("\n")) {
                    str = str.replace("\n", "");
                    remarkEdit.setText(str);
                    // Replacing the text would leave the cursor at the start, so it is moved to
                    // the end.
                    remarkEdit.setSelection(remarkEdit.getText().length());
                } else if(!NTextUtils.trimStart(str).equals(str)){
                    remarkEdit.setText(NTextUtils.trimStart(str));
                    remarkEdit.setSelection(remarkEdit.getText().length());
                } else {
                    boolean isLimit = false;
                    // Drops the last char until length plus NTextUtils.countWideChars is at most
                    // 20. For example, 23 chars with an extra length of 0 lose 3 chars.
                    while ((str.length() + NTextUtils.countWideChars(str)) > 20) { //输入长度限制为20
                        str = str.substring(0, str.length() - 1);
                        isLimit = true;
                    }
                    if (isLimit) {
                        // The setText below fires the watcher again, but that pass finds the text
                        // within the limit, so the toast shows once per cut.
                        Toast.show("抱歉，无法继续输入，已超过限定字符数。");
                        remarkEdit.setText(str);
                        // After the cut, the cursor moves to the end of the shortened text.
                        remarkEdit.setSelection(str.length());
                    }
                }

            }
        });

        getTitleRightTextButton().setText("保存");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        // Each tap on the save button starts a save; the loading dialog is shown while the request
        // runs.
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    // 保存
    private void save(){
        // Reads the box at click time and trims it; the watcher has already removed newlines
        // and leading spaces.
        remark = remarkEdit.getText().toString().trim();

        // An empty remark, including one made only of spaces, sends nothing and only shows a
        // toast.
        if(!TextUtils.isEmpty(remark)) {
            getLoadingDialogManager().show();
            // The server call takes the other party's id, the type and the trimmed remark.
            HttpClient.post(ApiRequests.submitRemark(otherId, type, remark), new HttpErrorListener(SetRemarkActivity.this) {
                @Override
                public void onSuccess(HttpResult response) {
                    getLoadingDialogManager().dismiss();
                    Toast.show("设置成功");
                    // 把数据传回
                    JsPageRouter.setResult(params, Activity.RESULT_OK, remark);
                    // The page closes only on success; after a failure it stays open so the user
                    // can try again.
                    finish();
                }

                @Override
                public void onFailure(ErrorType type, HttpResult response) {
                    super.onFailure(type, response);
                    // Keeps the base listener's failure handling, then closes the dialog.
                    getLoadingDialogManager().dismiss();
                }
            });
        } else {
            Toast.show("请填写备注内容");
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        // The layout must contain et_remark, which onCreate looks up.
        return R.layout.activity_content_set_remark;
    }
}
