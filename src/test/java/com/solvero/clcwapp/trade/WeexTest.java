/*
 * Checks how JsPageRouter opens JS paths that have no native screen as WXPageActivity pages, how a
 * result set for a native screen waits for the script, and what WXEventModule, NetworkModule and
 * LocalDataModule hand back to a script. Every module call answers through a callback that drops
 * its value into the one shared reply slot, and waitReply drains it. So each call has to be
 * awaited before the next is made, or a later answer overwrites an earlier one. setUp runs before
 * each test and resets app state and the dialogs Robolectric has recorded.
 */
package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.follow;
import static com.solvero.clcwapp.trade.TradeSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiUrls;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.business_unit.sell_car.CostSellCarActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.WXPageActivity;
import com.solvero.weex.extend.WXNativeBridge;
import com.solvero.weex.extend.module.LocalDataModule;
import com.solvero.weex.extend.module.NetworkModule;
import com.solvero.weex.extend.module.WXEventModule;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** JS pages with no native screen, and what the weex modules give a script. */
@RunWith(AppTestRunner.class)
public class WeexTest {
    /**
     * One slot for all callbacks. A callback stores its value here, and waitReply takes it out and
     * leaves null behind.
     */
    private final Object[] reply = new Object[1];

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        ShadowDialog.reset();
    }

    @SuppressWarnings("unchecked")
    private <T> T waitReply() throws InterruptedException {
        // Blocks through TestSupport.idleUntil until some callback has filled the slot.
        TestSupport.idleUntil(() -> reply[0] != null);
        Object value = reply[0];
        // Emptying the slot means the next wait only ends on a new reply, not on this one. The
        // cast below is unchecked, so a wrong type fails only where the caller uses the value.
        reply[0] = null;
        return (T) value;
    }

    @Test
    public void jsPagesWithoutANativeScreenOpenAsWeexPagesWithTheirTitle() throws Exception {
        AppTestSupport.login();
        // No input map is passed, so the title comes from the path's own entry. The test expects
        // it both in tv_title and as the ViewTitle input data for the path.
        JsPageRouter.openJsPath(RuntimeEnvironment.getApplication(), "Message/MsgList.js", null);
        Activity page = follow().get();
        assertEquals(WXPageActivity.class, page.getClass());
        assertEquals("消息中心", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("消息中心", WXNativeBridge.mStaticWXEventModule.getURLInputData("Message/MsgList.js").get("ViewTitle"));

        // a path kept as a placeholder in the map is a weex page too
        HashMap<String, Object> input = new HashMap<>();
        input.put("ViewTitle", "兑换记录");
        JsPageRouter.openJsPath(RuntimeEnvironment.getApplication(), WXEventModule.VIPCENTER_SCORES_EXCHANGELOG, input);
        assertEquals(WXPageActivity.class.getName(), TradeSupport.page(TradeSupport.nextStarted()));
    }

    @Test
    public void resultsWaitInTheDataStoreUntilThePageOpensAgain() throws Exception {
        String path = WXEventModule.BUSINESSUNIT_SELLCARS_SUBSCRIBE;
        HashMap<String, Object> data = new HashMap<>();
        data.put("phone", "13911112222");
        // The result is filed under the native class CostSellCarActivity. The test expects the
        // subscribe JS path to read it back as its output data.
        JsPageRouter.setResult(CostSellCarActivity.class, Activity.RESULT_OK, data);

        WXNativeBridge.mStaticWXEventModule.getURLOutputData(path, value -> reply[0] = value);
        Map<String, Object> stored = waitReply();
        assertEquals("13911112222", stored.get("phone"));
        // Reading the output does not consume the stored result; it is still there and OK.
        assertTrue(JsPageRouter.getResult(CostSellCarActivity.class).isOk());

        JsPageRouter.startJsActivity(RuntimeEnvironment.getApplication(), CostSellCarActivity.class);
        // Only starting the activity for that class again clears the stored result.
        assertNull(JsPageRouter.getResult(CostSellCarActivity.class));
    }

    @Test
    public void confirmDialogFromJsTellsWhichButtonWasTapped() throws Exception {
        AppTestSupport.login();
        JsPageRouter.openJsPath(RuntimeEnvironment.getApplication(), "Message/MsgList.js", null);
        WXEventModule module = new WXEventModule();
        // The module needs an instance bound to an open Activity, here the message page opened
        // above, so it has somewhere to show its dialog.
        module.mWXSDKInstance = new WXSDKInstance(follow().get());
        HashMap<String, Object> input = new HashMap<>();
        input.put("ViewTitle", "提示");
        input.put("Content", "确定清空消息吗？");
        input.put("OKBtn", "清空");
        // The keys, spelled as the module reads them, give the title, message and both button
        // labels.
        input.put("CancleBtn", "取消");

        module.showOKConfiremFromJS(input, value -> reply[0] = value);
        assertTrue(AppTestSupport.texts(TradeSupport.dialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("提示", "确定清空消息吗？")));
        tapDialog("清空");
        assertEquals("OK", this.<Map<String, Object>>waitReply().get("BtnClicked"));
        // A fresh dialog is needed for the cancel case. The earlier wait emptied the slot, so this
        // reply is read on its own.
        module.showOKConfiremFromJS(input, value -> reply[0] = value);
        tapDialog("取消");
        assertEquals("Cancle", this.<Map<String, Object>>waitReply().get("BtnClicked"));
    }

    @Test
    public void callApiHandsTheServersReplyToTheScript() throws Exception {
        NetworkModule network = new NetworkModule();
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("car_id", "701");
        network.callAPI(ApiUrls.saleCarFeeDetailUrl, true, bundle, value -> reply[0] = value);
        Map<String, Object> refused = waitReply();
        // Before login the server refuses, but the callback still gets a map with code and msg
        // rather than an error.
        assertEquals("200037|请先登录", refused.get("code") + "|" + refused.get("msg"));

        AppTestSupport.login();
        network.callAPI(ApiUrls.saleCarFeeDetailUrl, true, bundle, value -> reply[0] = value);
        Map<String, Object> fees = waitReply();
        // After login the same call answers code 200 as an Integer, with the fee details under
        // data.
        assertEquals(200, fees.get("code"));
        assertEquals("6.85万元", ((Map<?, ?>) fees.get("data")).get("price"));
    }

    @Test
    public void localMessagesRememberWhatWasReadUntilCleared() throws Exception {
        LocalDataModule local = new LocalDataModule();
        // A nanoTime id keeps rows left by other tests or runs from answering isMsgReaded.
        String id = "t" + System.nanoTime();
        local.updateMsg(id, "保养提醒", "2000-01-02", "http://h/m", "该保养了", value -> reply[0] = value);
        // Each result is awaited, even when it is ignored, so the write is finished and the slot
        // empty before the next call.
        waitReply();
        local.isMsgReaded(id, value -> reply[0] = value);
        assertEquals("N", this.<Map<String, Object>>waitReply().get("data"));
        // The status is passed in lower case and read back as "Y".
        local.updateMsgReadStatus(id, "y", value -> reply[0] = value);
        waitReply();
        local.isMsgReaded(id, value -> reply[0] = value);
        assertEquals("Y", this.<Map<String, Object>>waitReply().get("data"));

        // The message is dated 2000-01-02. Deleting with 2000-01-03 is expected to remove it, and
        // isMsgReaded then answers "N" for the gone message, the same as for an unread one.
        local.deleteMsg("2000-01-03", value -> reply[0] = value);
        waitReply();
        local.isMsgReaded(id, value -> reply[0] = value);
        assertEquals("N", this.<Map<String, Object>>waitReply().get("data"));
    }
}
