/*
 * Adds a rules button to the right side of a Weex page's navigation bar; tapping it opens an
 * in-app web view of the growth-value rules or the points rules. Which page opens depends on the
 * ViewType that the launching intent passed in. onCreate stores that ViewType in mViewType, and
 * the click handler reads it only when tapped, so the handler still sees the value even if the
 * button was bound before onCreate finished.
 */
package com.solvero.weex.CustomNaviBarView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvero.appbase.AppBase;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiUrls;
import com.solvero.weex.WXPageActivity;
import com.solvero.weex.extend.WXNativeBridge;

import java.util.HashMap;

public class GrowthScoresLogActivity extends WXPageActivity {
    /**
     * GrowthLog or ScoresLog selects a rules page; any other value, including this initial empty
     * string, makes a tap do nothing.
     */
    String mViewType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();

        // The intent must carry a serializable input_data map with a ViewType entry, otherwise the
        // toString call below throws.
        HashMap<String,Object> inputData = (HashMap<String,Object>)getIntent().getSerializableExtra("input_data");
        mViewType = inputData.get("ViewType").toString();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        View actionBar = findViewById(R.id.action_bar);

        final ImageView btnRightSetting = (ImageView)findViewById(R.id.iv_right);
        // onContentChanged can run more than once; skipping a button that already has a listener
        // keeps it from being styled and bound again.
        if(btnRightSetting!=null && btnRightSetting.hasOnClickListeners() == false) {
            btnRightSetting.setImageResource( R.mipmap.nav_rules);
            btnRightSetting.setVisibility( View.VISIBLE);
            btnRightSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mViewType.equals("GrowthLog")){
                        HashMap<String,Object> inputData = new HashMap<String, Object>();
                        inputData.put("ViewTitle", "成长值规则");
                        inputData.put("WebUrl", ApiUrls.expRuleUrl);
                        WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(getApplicationContext(), AppBase.bundleBasePath, "Web/View.js", inputData);
                    }
                    else if(mViewType.equals("ScoresLog")){
                        HashMap<String,Object> inputData = new HashMap<String, Object>();
                        inputData.put("ViewTitle", "积分值规则");
                        inputData.put("WebUrl", ApiUrls.scoreRuleUrl);
                        WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(getApplicationContext(), AppBase.bundleBasePath, "Web/View.js", inputData);
                    }
                }
            });
        }
    }
}
