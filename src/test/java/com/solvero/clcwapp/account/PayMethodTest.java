package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.pay.PayMethodActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 支付方式选择 for a gas-card top-up, opened with the parameters the recharge page passes. */
@RunWith(AppTestRunner.class)
public class PayMethodTest {
    private Activity pay;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.login();
        pay = open(PayMethodActivity.class,
                PayMethodActivity.buildCardParams("1000111234567890123", AppTestSupport.DEMO_PHONE, "100", "100"),
                PayMethodActivity.TYPE_CARD_NUM).get();
        until(() -> !text(pay, R.id.tv_order_no).isEmpty());
    }

    @Test
    public void orderIsShownAndAnUnpaidAlipayAnswerIsNoSuccess() throws Exception {
        assertEquals("99.00元", text(pay, R.id.tv_order_count));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay_container).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_lakala_container).getVisibility());
        tap(pay, R.id.ll_alipay_container);
        assertTrue(((RadioButton) pay.findViewById(R.id.cb_alipay)).isChecked());
        tap(pay, R.id.tv_ok);
        // the check, then Alipay on its own thread, answer the main looper in turn
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNull("no warning, no error", toast());
        assertFalse(pay.isFinishing());
        assertNull(JsPageRouter.getResult(PayMethodActivity.class));
    }

    @Test
    public void payingWithoutAMethodIsRefused() throws Exception {
        tap(pay, R.id.tv_ok);
        toast("请选择支付方式");
    }
}
