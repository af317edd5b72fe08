/*
 * Subclasses implement onSubmit. The page title is taken from the router input parsed from the
 * intent, and the right title button sends the trimmed text to onSubmit.
 */
package com.solvero.clcwapp.app_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

/**
 * 文字编辑页：标题栏右侧"提交"把输入内容交给onSubmit；有输入时返回先确认放弃
 */
public abstract class BaseEditActivity extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(JsPageRouter.parseInput(getIntent()).getTitle());
        contentEdit = (EditText) findViewById(R.id.et_content);
        getTitleRightTextButton().setText("提交");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v, contentEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_base_edit;
    }

    @Override
    protected boolean onBackButtonClicked(View v) {
        // The check uses the untrimmed text, so a field holding only spaces still shows the
        // discard dialog instead of closing.
        if (TextUtils.isEmpty(contentEdit.getText())) {
            finish();
        } else {
            showEditNoSaveDialog();
        }
        return true;
    }

    /**
     * The content is already trimmed and may be empty. Any validation is left to the subclass.
     */
    protected abstract void onSubmit(View view, String content);
}
