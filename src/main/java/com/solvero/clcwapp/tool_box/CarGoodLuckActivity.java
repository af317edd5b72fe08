package com.solvero.clcwapp.tool_box;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.weex.extend.module.WXEventModule;

import java.util.HashMap;

/**
 * 车牌吉凶：输入车牌号，在车牌吉凶结果页查看
 */
@JsPage(viewTitle = "车牌吉凶")
public class CarGoodLuckActivity extends BaseActivity {
    private EditText plateNumEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("车牌吉凶");
        StatisticsUtil.trackEvent(StatisticsUtil.EventLuckyCarplate.OPEN);

        plateNumEdit = (EditText) findViewById(R.id.et_plate_num);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEvent(StatisticsUtil.EventLuckyCarplate.CLICK);
                String plateNum = plateNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(plateNum)) {
                    Toast.show("请输入车牌号码");
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put(WXEventModule.VIEW_TITLE, "车牌吉凶");
                params.put(WXEventModule.CAR_NUMBER, plateNum);
                JsPageRouter.openJsPath(CarGoodLuckActivity.this, WXEventModule.TOOLSBOX_LUCKYCARPLATE_DESCRIPTION, params);
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_car_good_luck;
    }
}
