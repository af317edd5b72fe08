/*
 * Hosts a js page under the common title bar. onCreate reads the serializable "input_data" map and
 * the "jsFile" and "url" extras, sets the title, hands the map to the shared event module, and
 * starts an asynchronous render. onDestroy passes the screen's end on to the render instance.
 */
package com.solvero.weex;

import android.os.Bundle;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.weex.extend.WXNativeBridge;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

/**
 * 承载js页面：标题取输入参数ViewTitle，输入参数交给页面数据模块，在内容区渲染extra "url"的页面
 */
public class WXPageActivity extends BaseActivity {
    private WXSDKInstance mInstance;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a HashMap with String keys. When it is absent the title and the module
        // data are skipped, but rendering still runs with a null map.
        HashMap<String, Object> inputData = (HashMap<String, Object>) getIntent().getSerializableExtra("input_data");
        String jsFile = getIntent().getStringExtra("jsFile");
        if (inputData != null) {
            Object title = inputData.get("ViewTitle");
            // A missing ViewTitle gives an empty title rather than the text "null".
            setActivityTitle(title == null ? "" : title.toString());
            WXNativeBridge.mStaticWXEventModule.setURLInputData(jsFile, inputData);
        }
        mInstance = new WXSDKInstance(this);
        mInstance.renderByUrl(jsFile, getIntent().getStringExtra("url"), inputData, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_wx_page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance.onActivityDestroy();
    }
}
