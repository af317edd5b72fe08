/*
 * Drives the fault-code, plate-fortune and oil-card recharge screens through the Screens helpers.
 * Each rejected input is checked by its toast, and each valid input by the next screen or result
 * it produces. Screens.reset runs before each test, and the recharge tests call
 * AppTestSupport.login before opening their screen.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioGroup;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.pay.PayMethodActivity;
import com.solvero.clcwapp.tool_box.CarGoodLuckActivity;
import com.solvero.clcwapp.tool_box.fault_code.CarFaultCodeActivity;
import com.solvero.clcwapp.tool_box.gas_recharge.GasRechargeActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.extend.module.WXEventModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Fault code look-up, plate fortune and the oil-card recharge. */
@RunWith(AppTestRunner.class)
public class LookupToolsTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void faultCodeShowsItsMeaningAndNothingForAnUnknownCode() throws Exception {
        Activity page = Screens.start(CarFaultCodeActivity.class).get();
        Screens.click(page, R.id.btn_check);
        // An empty code is rejected with a toast before any look-up.
        assertEquals("请输入故障码", Screens.toast());

        // Padded lower-case input is shown as "P0300", so the code is trimmed and upper-cased
        // before the look-up.
        Screens.type(page, R.id.et_fault_code, " p0300 ");
        Screens.click(page, R.id.btn_check);
        Screens.waitFor(page, "检测到随机/多缸失火");
        assertEquals("P0300", Screens.text(page, R.id.tv_fault_code));
        assertTrue(Screens.text(page, R.id.tv_fault_desc).contains("火花塞"));

        Screens.type(page, R.id.et_fault_code, "P9999");
        Screens.click(page, R.id.btn_check);
        // An unknown code hides the result panel still showing the previous match, and then
        // reports the miss in a toast.
        TestSupport.idleUntil(() -> !Screens.visible(page, R.id.ll_result));
        assertEquals("未查到故障码P9999", Screens.toast());
    }

    @Test
    public void plateFortuneOpensTheResultPage() throws Exception {
        Activity page = Screens.start(CarGoodLuckActivity.class).get();
        Screens.click(page, R.id.btn_submit);
        assertEquals("请输入车牌号码", Screens.toast());
        // With an empty plate no screen may start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Screens.type(page, R.id.et_plate_num, "京N12345");
        Screens.click(page, R.id.btn_submit);
        // A valid plate opens the plate-fortune JS page, whose input map carries the plate and the
        // page title.
        HashMap<String, Object> input = Screens.openedPage(WXEventModule.TOOLSBOX_LUCKYCARPLATE_DESCRIPTION);
        assertEquals("京N12345", input.get(WXEventModule.CAR_NUMBER));
        assertEquals("车牌吉凶", input.get(WXEventModule.VIEW_TITLE));
    }

    @Test
    public void oilCardRechargeGoesToThePayMethodScreenWithTheOrder() throws Exception {
        AppTestSupport.login();
        Activity page = Screens.start(GasRechargeActivity.class).get();
        // The amounts come from a request, so the "200元" option is awaited before the radio group
        // is read.
        Screens.waitFor(page, "200元");
        assertTrue(Screens.text(page, R.id.tv_rule).startsWith("支持中国石化"));
        RadioGroup money = page.findViewById(R.id.rg_money);
        assertEquals(3, money.getChildCount());

        Screens.type(page, R.id.et_card_num, "1000111234567890123");
        Screens.type(page, R.id.et_mobile, "13800000001");
        money.getChildAt(1).performClick();
        Screens.click(page, R.id.btn_recharge);

        // The recharge opens the pay-method screen, whose price and pay options load later and so
        // are awaited.
        Activity pay = Screens.open(PayMethodActivity.class).get();
        // the 200 yuan product costs 197.00
        Screens.waitFor(pay, "197.00元");
        Screens.waitFor(pay, "支付宝支付");
    }

    @Test
    public void oilCardRechargeNeedsCardPhoneAndAmount() throws Exception {
        AppTestSupport.login();
        Activity page = Screens.start(GasRechargeActivity.class).get();
        Screens.waitFor(page, "200元");
        // The checks run in order (card, then phone, then amount); each click stops at the first
        // field still missing or invalid.
        Screens.click(page, R.id.btn_recharge);
        assertEquals("请填写加油卡号", Screens.toast());
        Screens.type(page, R.id.et_card_num, "1000111234567890123");
        // A 7-digit phone number is rejected as invalid.
        Screens.type(page, R.id.et_mobile, "1380000");
        Screens.click(page, R.id.btn_recharge);
        assertEquals("不是有效的手机号码", Screens.toast());
        Screens.type(page, R.id.et_mobile, "13800000001");
        Screens.click(page, R.id.btn_recharge);
        assertEquals("请选择充值金额", Screens.toast());
        // None of the three rejected attempts may have started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
