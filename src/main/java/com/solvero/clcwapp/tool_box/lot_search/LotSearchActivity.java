/*
 * A form that registers a lottery number. The user picks a province-level city through the city
 * list and types the code. onResume reads the pick into cityId and the label. Submit checks that
 * both the city and the code are present, posts them, and finishes on success. The back button
 * shows an unsaved-edit dialog whenever either field has content. The hint text comes from a named
 * config entry.
 */
package com.solvero.clcwapp.tool_box.lot_search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;

import java.util.HashMap;

/**
 * 添加摇号查询界面
 */
@JsPage(viewTitle = "添加摇号查询", requireLogin = true)
public class LotSearchActivity extends BaseActivity
{
    private TextView cityText;
    /**
     * Null until the city list returns an OK result; submit and back both check it.
     */
    private String cityId;
    private EditText lotNumInput;
    private TextView hintText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActivityTitle("添加摇号查询");

        // 获取控件
        cityText = (TextView)findViewById(R.id.tv_lat_city);
        lotNumInput = (EditText)findViewById(R.id.et_lat_num);
        hintText = (TextView)findViewById(R.id.tv_hint);

        // Loaded once at creation; later config changes don't reach an open screen.
        hintText.setText(loadHintText());

        // 设置点击事件
        cityText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Province level with the buy-limit data set. The result is read back in onResume
                // from the first-level keys.
                JsPageRouter.startJsActivity(LotSearchActivity.this, CommonCityListActivity.class,
                        "city_level_province", "data_type_db_buy_limit", false,
                        "选择城市");
            }
        });

        // 设置提交事件
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The city is checked before the code, and the code is trimmed, so a code of only
                // spaces counts as empty.
                if(TextUtils.isEmpty(cityId)) {
                    Toast.show("请选择摇号城市");
                    return;
                }
                String num = lotNumInput.getText().toString().trim();
                if(TextUtils.isEmpty(num)) {
                    Toast.show("请填写摇号编码");
                    return;
                }
                getLoadingDialogManager().show();
                // The dialog is dismissed in onSuccess, which then closes the form. Failures are
                // left to HttpErrorListener's own handling.
                HttpClient.post(ApiRequests.addLotNumber(cityId, num), new HttpErrorListener(LotSearchActivity.this) {
                    @Override
                    public void onSuccess(HttpResult result)
                    {
                        getLoadingDialogManager().dismiss();
                        Toast.show("添加成功，请稍后");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle()
    {
        return R.layout.activity_content_buy_limit_search;
    }

    /**
     * The stored city is replaced only by an OK result, so leaving the picker without choosing
     * keeps the earlier city.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // 读取选中的摇号城市
        ResultItem item = JsPageRouter.takeResult(CommonCityListActivity.class);
        if(item != null && item.isOk()) {
            // Unchecked cast to HashMap; the first-level keys carry the province-level pick.
            HashMap<String, String> result = (HashMap<String, String>)item.getValue();
            cityId = result.get("result_first_id");
            String cityName = result.get("result_first_name");
            cityText.setText(cityName);
        }
    }

    /**
     * Returning true consumes the back press so the dialog can ask first. An untouched form goes
     * back normally.
     */
    @Override
    protected boolean onBackButtonClicked(View v)
    {
        if(!TextUtils.isEmpty(cityId) || !TextUtils.isEmpty(lotNumInput.getText().toString().trim())) {
            // 弹出编辑未保存的提示对话框
            showEditNoSaveDialog();
            // 处理完成
            return true;
        }
        return super.onBackButtonClicked(v);
    }

    /**
     * A missing config entry becomes an empty string, so setText never receives null.
     */
    private String loadHintText()
    {
        // 读取提示文本
        String hint = ChipConfigAction.getInstance().getContentByName("buy_car_limit_hint");
        if(hint == null) hint = "";
        return hint;
    }
}
