/*
 * Edits the remark stored for one relation. startWithRemark packs aid, relation type and the
 * current remark as intent extras, and onCreate reads them under the same keys. onCreate turns the
 * int back into an AgentType and pre-fills the editor. Tapping done sends the trimmed text through
 * UserService.setRemark when a network is reported. On success it posts a RemarkChangedEvent on
 * the default EventBus carrying the same aid, text and type, shows a toast and closes.
 */
package com.solvero.clcwapp.activity.agent;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.NetworkUtil;
import com.solvero.data.api.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.type.AgentType;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_remark)
public class SetRemarkActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_done)
    private TextView doneView;

    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;

    /**
     * Both are filled only from the launching intent. They stay null if the intent is missing, and
     * they are sent unchanged to UserService.setRemark.
     */
    private String aid;
    private AgentType relationType;

    // 先前设置的备注，非必要字段
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            aid = intent.getStringExtra("aid");
            // A missing relation_type extra falls back to UNKNOW's int value, which is then mapped
            // back through fromValue.
            relationType = AgentType.fromValue(intent.getIntExtra("relation_type", AgentType.UNKNOW.value));
            remark = intent.getStringExtra("remark");
        }

        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton.setImageResource(R.mipmap.back_arrow);
        titleView.setText(getResources().getString(R.string.agent_set_remark));
        // The editor gets the trimmed remark, and the cursor is placed at its end. The trimmed
        // length must be used: for " ab " the untrimmed length 4 is past the end of the
        // two-character text "ab".
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(remark.trim());
            remarkEdit.setSelection(remark.trim().length());
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_done:
                saveRemark();
                break;
        }
    }

    private void saveRemark() {
        if (NetworkUtil.isNetworkAvailable()) {
            // The text is trimmed before sending. An empty box is sent as an empty string, since
            // there is no local check.
            UserService.getInstance().setRemark(aid, relationType, remarkEdit.getText().toString().trim(),
                    new ApiCallback<Void>(SetRemarkActivity.this) {
                        // The event re-reads and trims the edit box when the reply arrives, rather
                        // than reusing the string that was sent.
                        @Override
                        public void onSuccess(Void data) {
                            // 本地用户备注修改广播
                            EventBus.getDefault().post(new Events.RemarkChangedEvent(aid, remarkEdit.getText().toString().trim(),
                                    relationType));
                            ToastUtil.show("设置成功");
                            // The toast is shown before finish so it stays visible while the
                            // screen closes.
                            finish();
                        }
                    });
        } else {
            // When offline nothing is sent, and the screen stays open with the typed text.
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        }
    }

    /**
     * The keys "aid", "relation_type" and "remark" must match those read in onCreate. A null
     * remark simply leaves the editor empty.
     */
    public static void startWithRemark(Context context, String aid, int relationType, String remark) {
        Intent intent = new Intent(context, SetRemarkActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("relation_type", relationType);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }
}
