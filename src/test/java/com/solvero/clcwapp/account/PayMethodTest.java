/*
 * Logs in the demo account and opens the payment method screen with card top-up parameters. setUp
 * waits until the order number is shown, which marks the server's order reply as displayed. Each
 * test picks Alipay, Lakala or no method and taps OK, then checks the toast, whether the screen
 * stays open, and the router's result. The Lakala test presses the pay page's button by calling
 * the web view's JavaScript bridge with the arguments parsed from the page.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.pay.LakalaPayActivity;
import com.solvero.clcwapp.pay.PayMethodActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付方式选择 for a gas-card top-up, opened with the parameters the recharge page passes. */
@RunWith(AppTestRunner.class)
public class PayMethodTest {
    /**
     * Kept so the pay screen can be paused while the Lakala page is in front and resumed for its
     * result.
     */
    private ActivityController<Activity> payScreen;
    private Activity pay;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.login();
        // The parameters are built the way the recharge page passes them.
        payScreen = open(PayMethodActivity.class,
                PayMethodActivity.buildCardParams("1000111234567890123", AppTestSupport.DEMO_PHONE, "100", "100"),
                PayMethodActivity.TYPE_CARD_NUM);
        pay = payScreen.get();
        // Order number and amount are read only after this wait.
        until(() -> !text(pay, R.id.tv_order_no).isEmpty());
    }

    @Test
    public void orderIsShownAndAnUnpaidAlipayAnswerIsNoSuccess() throws Exception {
        assertEquals("99.00元", text(pay, R.id.tv_order_count));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay_container).getVisibility());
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
        // With no result stored for the router, no payment success was reported.
        assertNull(JsPageRouter.getResult(PayMethodActivity.class));
    }

    @Test
    public void lakalaPageForTheOrderAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        String orderNo = text(pay, R.id.tv_order_no);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_lakala_container).getVisibility());
        tap(pay, R.id.ll_lakala_container);
        tap(pay, R.id.tv_ok);
        // The Lakala page starts only after a server reply, so waitNext polls until an activity is
        // started.
        ActivityController<Activity> lakala = waitNext();
        payScreen.pause();
        assertEquals(LakalaPayActivity.class, lakala.get().getClass());
        WebView web = lakala.get().findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/Lakala/pay?pay_no=" + orderNo));
        String html = SettingsTest.webPage(lakala.get());
        assertTrue(html, html.contains("加油卡充值100元") && html.contains("99.00元"));

        // the page's button, as its script runs it
        Matcher button = Pattern.compile("javascript:obj\\.postNotification\\('([^']*)','([^']*)'\\)").matcher(html);
        assertTrue(html, button.find());
        Object bridge = shadowOf(web).getJavascriptInterface("obj");
        // Found by reflection on whatever object the web view registered as "obj"; setAccessible
        // allows the call even if that class is not public.
        Method postNotification = bridge.getClass().getMethod("postNotification", String.class, String.class);
        postNotification.setAccessible(true);
        // The HTML escape &amp; is turned back into &, as a browser does before running the
        // attribute's script.
        postNotification.invoke(bridge, button.group(1).replace("&amp;", "&"), button.group(2));
        lakala.pause();
        // The pay screen, back in front, shows the failure toast and stays open.
        payScreen.resume();
        toast("支付失败，请重新支付。");
        assertFalse(pay.isFinishing());

        // still payable: the server lets the same order go to Lakala again
        tap(pay, R.id.tv_ok);
        assertEquals(LakalaPayActivity.class, waitNext().get().getClass());
    }

    @Test
    public void payingWithoutAMethodIsRefused() throws Exception {
        tap(pay, R.id.tv_ok);
        toast("请选择支付方式");
    }
}
