/*
 * Collects a query city and car identifiers and opens the violation result page with them. The
 * city is picked in the city list and read back in onResume, which looks up that city's
 * CarNumberRule and province short name. showRule then shows or hides the engine and frame fields.
 * search validates the input against the rule before building the page arguments.
 */
package com.solvero.clcwapp.tool_box.violation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.city_list.model.ProvinceInfo;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;
import com.solvero.clcwapp.tool_box.city_list.provider.ViolationCityProvider;
import com.solvero.weex.extend.module.WXEventModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 违章查询：先选查询城市，再按该城市的规则填写车牌号、发动机号、车架号，结果在违章结果页显示
 */
@JsPage(viewTitle = "违章查询")
public class ViolationSearchActivity extends BaseActivity {
    private TextView cityText;
    private TextView shortNameText;
    private EditText plateNumEdit;
    private EditText engineNumEdit;
    private EditText frameNumEdit;
    private View engineContainer;
    private View frameContainer;
    // 选中城市的查询规则，选城市前为null
    private ProvinceInfo.CarNumberRule rule;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("违章查询");

        cityText = (TextView) findViewById(R.id.tv_city);
        shortNameText = (TextView) findViewById(R.id.tv_short_name);
        plateNumEdit = (EditText) findViewById(R.id.et_plate_num);
        engineNumEdit = (EditText) findViewById(R.id.et_engine_num);
        frameNumEdit = (EditText) findViewById(R.id.et_frame_num);
        engineContainer = findViewById(R.id.ll_engine_container);
        frameContainer = findViewById(R.id.ll_frame_container);

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city is not returned here; onResume reads it through
                // JsPageRouter.takeResult when this screen comes back.
                JsPageRouter.startJsActivity(ViolationSearchActivity.this, CommonCityListActivity.class,
                        CommonCityListActivity.CITY_LEVEL_CITY, CityDataSource.TYPE_VIOLATION, false, "选择城市");
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_violation_search;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 读取选中的查询城市：第一级为省份，第二级为城市
        ResultItem item = JsPageRouter.takeResult(CommonCityListActivity.class);
        // A cancelled or missing pick keeps the previous rule, city and field layout.
        if (item != null && item.isOk()) {
            Map<String, String> city = item.getValue();
            String provinceId = city.get(CommonCityListActivity.RESULT_FIRST_ID);
            rule = ViolationCityProvider.findCity(provinceId, city.get(CommonCityListActivity.RESULT_SECOND_ID));
            cityText.setText(city.get(CommonCityListActivity.RESULT_SECOND_NAME));
            // The province short name has its own view, and search prefixes it to the plate
            // number.
            shortNameText.setText(ViolationCityProvider.getProvinceName(provinceId));
            showRule();
        }
    }

    // 按城市规则显示发动机号、车架号输入框
    private void showRule() {
        engineContainer.setVisibility(rule.isEngineNeeded() ? View.VISIBLE : View.GONE);
        // A positive engineNo asks only for that many trailing characters; zero or less asks for
        // the full number. search reuses this hint text as its error message.
        engineNumEdit.setHint(rule.getEngineNo() > 0 ? "请输入发动机号后" + rule.getEngineNo() + "位" : "请输入完整发动机号");
        frameContainer.setVisibility(rule.isFrameNeeded() ? View.VISIBLE : View.GONE);
        // Same scheme as the engine hint: with frameNo 6 the hint asks for the last 6 characters.
        frameNumEdit.setHint(rule.getFrameNo() > 0 ? "请输入车架号后" + rule.getFrameNo() + "位" : "请输入完整车架号");
    }

    private void search() {
        // The rule is null until a city has been picked, so nothing else can be checked before
        // that.
        if (rule == null) {
            Toast.show("请选择查询城市");
            return;
        }
        String plateNum = plateNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(plateNum)) {
            Toast.show("请填写车牌号码");
            return;
        }
        String engineNum = engineNumEdit.getText().toString().trim();
        // The minimum length is engineNo but at least 1, so a full-number rule of 0 still rejects
        // an empty field. With engineNo 6, the input "A123" has length 4, fails, and the hint is
        // shown.
        if (rule.isEngineNeeded() && engineNum.length() < Math.max(rule.getEngineNo(), 1)) {
            Toast.show(engineNumEdit.getHint().toString());
            return;
        }
        String frameNum = frameNumEdit.getText().toString().trim();
        // Checked only when the rule needs the frame number; a hidden field is never validated.
        if (rule.isFrameNeeded() && frameNum.length() < Math.max(rule.getFrameNo(), 1)) {
            Toast.show(frameNumEdit.getHint().toString());
            return;
        }

        HashMap<String, Object> args = new HashMap<>();
        args.put(WXEventModule.VIEW_TITLE, "违章结果");
        // The plate sent is the province short name followed by the typed number, with no
        // separator.
        args.put(WXEventModule.CARNUMBER, shortNameText.getText().toString() + plateNum);
        // Fields the rule does not need are still sent, possibly as empty strings.
        args.put(WXEventModule.CARCODE, frameNum);
        args.put(WXEventModule.CARDRIVENUMBER, engineNum);
        JsPageRouter.openJsPath(this, WXEventModule.TOOLSBOX_TRAFFICVIOLATION_SUMMARY, args);
    }
}
