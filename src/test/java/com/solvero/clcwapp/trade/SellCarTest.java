/*
 * Tests the high-price selling page and the user's own sale, covering booking, the floating form,
 * calls and sharing. It also covers the report, ranking, price log and fee pages. Screens are
 * opened and tapped through TradeSupport helpers. The server's fixture data decides which account
 * sees which car and state: a fresh account has nothing booked, the default login has a car in
 * bidding and another account a sold car. Dialog and toast checks rely on the dialog reset in
 * setUp and on counting toasts, since the texts can repeat.
 */
package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.dialog;
import static com.solvero.clcwapp.trade.TradeSupport.follow;
import static com.solvero.clcwapp.trade.TradeSupport.input;
import static com.solvero.clcwapp.trade.TradeSupport.nextStarted;
import static com.solvero.clcwapp.trade.TradeSupport.open;
import static com.solvero.clcwapp.trade.TradeSupport.page;
import static com.solvero.clcwapp.trade.TradeSupport.root;
import static com.solvero.clcwapp.trade.TradeSupport.tap;
import static com.solvero.clcwapp.trade.TradeSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.business_unit.sell_car.CastDetailActivity;
import com.solvero.clcwapp.business_unit.sell_car.CheckReportActivity;
import com.solvero.clcwapp.business_unit.sell_car.CostSellCarActivity;
import com.solvero.clcwapp.business_unit.sell_car.MySellCarActivity;
import com.solvero.clcwapp.business_unit.sell_car.PriceRankActivity;
import com.solvero.clcwapp.business_unit.sell_car.UpPriceLogActivity;
import com.solvero.clcwapp.news.NewsDetailActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** High-price selling page, my sell car in its states and the pages it links to. */
@RunWith(AppTestRunner.class)
public class SellCarTest {

    @Before
    public void setUp() throws Exception {
        // Clears login and stored app state left by earlier tests.
        AppTestSupport.reset();
        // Without this, getLatestDialog could return an earlier test's dialog and the "no dialog"
        // check would fail.
        ShadowDialog.reset();
    }

    /**
     * Joins all texts under the view into one string, so whole sections can be checked with
     * contains.
     */
    private static String shown(View view) {
        return AppTestSupport.texts(view).toString();
    }

    /**
     * Counting toasts instead of comparing text lets the same message shown twice still count as
     * new, and waits for toasts that come after a server reply.
     */
    private static String toastAfter(Runnable action) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        action.run();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static int color(View list, String text) {
        // Finds the TextView showing exactly this text in the list and returns its current color.
        return ((TextView) TradeSupport.find(list, text)).getCurrentTextColor();
    }

    @Test
    public void sellPageShowsSellingPointsKnowledgeAndStories() throws Exception {
        Activity page = open(CostSellCarActivity.class).get();
        // This story text comes from the loaded content, so it marks that the page has finished
        // filling in.
        AppTestSupport.waitForText(page, "卖车成功案例：5年朗逸三天成交");
        String shown = shown(root(page));
        assertTrue(shown, shown.contains("卖得高\n千家车商在线竞价，价高者得"));
        // At first only the first question's answer is open; the second's answer text must be
        // absent.
        assertTrue(shown, shown.contains("1. 卖车需要准备哪些材料？, 身份证、行驶证、登记证书和购车发票。, 2. 车况对价格影响大吗？")
                && !shown.contains("车况越好"));

        // one answer open at a time
        tap(root(page), "2. 车况对价格影响大吗？");
        shown = shown(root(page));
        assertTrue(shown, shown.contains("车况越好、保养记录越全，成交价越高。") && !shown.contains("身份证、行驶证"));

        tap(root(page), "卖车成功案例：雅阁置换途观全记录");
        // The story row is expected to open the news detail screen with the story's id and its
        // article address.
        Intent story = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), page(story));
        assertEquals("302", input(story).get("ID"));
        assertTrue(String.valueOf(input(story).get("WebUrl")).endsWith("Article/detail?id=302"));
    }

    @Test
    public void bookingFormStaysOnTopOnceScrolledPastAndKeepsThePhone() throws Exception {
        Activity page = open(CostSellCarActivity.class).get();
        AppTestSupport.waitForText(page, "卖车成功案例：5年朗逸三天成交");
        View inPage = page.findViewById(R.id.float_view_scroll);
        // The page has two copies of the booking form: one in the scrolled content and a fixed one
        // shown on top.
        View onTop = page.findViewById(R.id.float_view_fixed);
        ((EditText) inPage.findViewById(R.id.edit_phone_number)).setText("13911112222");

        // Scrolling one pixel past the in-page form's top is what should bring up the fixed copy,
        // with the typed phone copied into it.
        page.findViewById(R.id.sellcar_scrollview).scrollTo(0, inPage.getTop() + 1);
        assertEquals(View.VISIBLE, onTop.getVisibility());
        EditText phoneOnTop = onTop.findViewById(R.id.edit_phone_number);
        assertEquals("13911112222", phoneOnTop.getText().toString());
        phoneOnTop.setText("13933334444");
        // Scrolling back to the top hides the fixed form and copies its edited phone back to the
        // in-page one.
        page.findViewById(R.id.sellcar_scrollview).scrollTo(0, 0);
        assertEquals(View.GONE, onTop.getVisibility());
        assertEquals("13933334444", ((EditText) inPage.findViewById(R.id.edit_phone_number)).getText().toString());
    }

    @Test
    public void bookingOnTheSellPageSubmitsThePhoneOnce() throws Exception {
        // A new account, so the server holds no earlier booking for this phone.
        String phone = TradeSupport.registerFreshUser();
        View form = open(CostSellCarActivity.class).get().findViewById(R.id.float_view_scroll);
        ((EditText) form.findViewById(R.id.edit_phone_number)).setText(phone);

        tap(form, "预约卖车");
        // This page's confirm text ends with an ASCII question mark.
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("您将要提交手机号" + phone + "作为预约卖车的联系电话?"));
        assertEquals("手机信息提交成功", toastAfter(() -> tapDialog("确定")));

        // the server keeps the booking: the same phone again is refused
        tap(form, "预约卖车");
        // The second booking of the same phone is expected to be refused by the server with a
        // toast.
        assertEquals("您已预约，请等待客服联系", toastAfter(() -> tapDialog("确定")));
    }

    @Test
    public void phoneFieldTakesElevenDigitsAndRefusesBadNumbersWithoutAsking() throws Exception {
        View form = open(CostSellCarActivity.class).get().findViewById(R.id.float_view_scroll);
        EditText field = form.findViewById(R.id.edit_phone_number);
        field.setText("1380000000");
        // The test expects an edit that would exceed eleven characters to be dropped entirely
        // rather than cut to fit: ten digits plus "12" would be twelve, so the ten digits stay.
        field.append("12");
        assertEquals("1380000000", field.getText().toString());

        field.setText("12000000000");
        // Eleven digits starting with "12" fail the phone check, so the refusal toast shows and no
        // confirm dialog is opened.
        tap(form, "预约卖车");
        assertEquals("不是有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void callButtonDialsCustomerServiceAfterAsking() throws Exception {
        View form = open(CostSellCarActivity.class).get().findViewById(R.id.float_view_scroll);
        // The call button asks first; nothing is dialled until the dialog is confirmed.
        tap(form, "直接拨打客服400-0000-000");
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("您将要拨打 400-0000-000?"));
        tapDialog("确定");
        Intent dial = nextStarted();
        // Action and number are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:400-0000-000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void nothingBookedShowsTheFormAndBookingTurnsTheCarBooked() throws Exception {
        String phone = TradeSupport.registerFreshUser();
        // Opens the page with the fresh account's phone as input, which is expected to pre-fill
        // the form.
        Activity mine = open(MySellCarActivity.class, phone).get();
        AppTestSupport.waitForText(mine, "留下手机号，预约免费上门检测");
        assertEquals(phone, ((EditText) mine.findViewById(R.id.edit_phone_number)).getText().toString());

        tap(root(mine), "预约卖车");
        tapDialog("确定");
        // Booking is confirmed by the server, so the test waits for the success dialog.
        TestSupport.idleUntil(() -> shown(dialog().getWindow().getDecorView()).contains("预约成功！"));
        AppTestSupport.waitForText(mine, "已预约（" + phone + "）");
        // Once booked, the page shows the booked state with the phone and hides the booking form.
        assertEquals(View.GONE, mine.findViewById(R.id.scrollview_no_selled_car_layout).getVisibility());
    }

    @Test
    public void biddingCarShowsItsPricesAndLinksToReportRankLogAndShare() throws Exception {
        // The default login owns a car that is in bidding, as the expected texts show.
        AppTestSupport.login();
        Activity mine = open(MySellCarActivity.class).get();
        AppTestSupport.waitForText(mine, "大众 朗逸 2015款 1.6L 自动舒适版");
        String shown = shown(root(mine));
        for (String text : new String[]{"B+", "6.80", "当前最高出价7.10万元，共3次出价", "2025-03-05 10:00:00", "0.30", "分享给好友"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The fee detail is disabled while bidding and the rank link enabled, unlike the sold car
        // below.
        assertFalse(mine.findViewById(R.id.textview_cost_detail).isEnabled());
        assertTrue(mine.findViewById(R.id.textview_bid_rank).isEnabled());

        // Links and labels are index-matched: each label should open the class at the same index
        // with the car's id.
        Class<?>[] links = {CheckReportActivity.class, PriceRankActivity.class, UpPriceLogActivity.class};
        String[] labels = {"检测报告", "竞价排名", "加价记录"};
        for (int i = 0; i < links.length; i++) {
            tap(root(mine), labels[i]);
            Intent link = nextStarted();
            assertEquals(links[i].getName(), page(link));
            assertEquals("701", input(link).get("extra_car_id"));
        }

        tap(root(mine), "分享给好友");
        // The share opens a chooser, so the text is read from the send intent it wraps under
        // EXTRA_INTENT.
        String text = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我在卖大众 朗逸 2015款 1.6L 自动舒适版\n已有3次出价\n") && text.endsWith("Report/index?car_id=701"));
    }

    @Test
    public void soldCarShowsTheFinalPriceAndItsFeeDetail() throws Exception {
        // This account owns a sold car, the state that shows a final price and a fee link.
        TradeSupport.login("13800000006");
        Activity mine = open(MySellCarActivity.class).get();
        AppTestSupport.waitForText(mine, "本田 雅阁 2016款 2.0L 舒适版");
        assertEquals("10.20", ((TextView) mine.findViewById(R.id.textview_final_price)).getText().toString());
        // Sharing and the row arrow are hidden once the car is sold.
        assertEquals(View.GONE, mine.findViewById(R.id.textview_share).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_right).getVisibility());

        tap(root(mine), "费用明细");
        // The fee link is expected to start the cost detail screen, which follow opens.
        Activity fees = follow().get();
        assertEquals(CastDetailActivity.class, fees.getClass());
        AppTestSupport.waitForText(fees, "车辆总款");
        View list = fees.findViewById(R.id.recycler_view);
        assertEquals("[服务费, -0.30万元, 车辆总款, 9.90万元]", shown(list));
        // Only the car total is expected in orange, taken from the app's color resource.
        assertEquals(ResourceUtils.getColor(R.color.orange), color(list, "9.90万元"));
    }

    @Test
    public void checkReportShowsTheInspectionOfTheCar() throws Exception {
        AppTestSupport.login();
        Activity report = open(CheckReportActivity.class, "701").get();
        assertEquals("检测报告", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        // The report is a web page; the test reads the address the WebView last loaded.
        String url = shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("Report/index") && url.contains("car_id=701"));
        String html; // fetched as the page's browser would
        // Spaces in the address are encoded by hand because java.net.URL leaves them raw;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("大众 朗逸 2015款 1.6L 自动舒适版") && html.contains("前保险杠轻微划痕"));
    }

    @Test
    public void bidRankListsTheBidsHighestFirst() throws Exception {
        AppTestSupport.login();
        Activity rank = open(PriceRankActivity.class, "701").get();
        AppTestSupport.waitForText(rank, "7.10");
        View list = rank.findViewById(R.id.recycler_view);
        // Ranks come with their bids from highest to lowest, three bids in all.
        assertEquals("[1, 7.10, 2, 6.95, 3, 6.50]", shown(list));
        // The top bid is in orange and lower bids in gray.
        assertEquals(ResourceUtils.getColor(R.color.orange), color(list, "7.10"));
        assertEquals(ResourceUtils.getColor(R.color.gray), color(list, "6.95"));
    }

    @Test
    public void bargainLogListsMaskedBuyersNewestFirst() throws Exception {
        AppTestSupport.login();
        Activity log = open(UpPriceLogActivity.class, "701").get();
        AppTestSupport.waitForText(log, "139****4444");
        // Buyers' phones show only their first three and last four digits, newest bid first.
        assertEquals("[139****4444, 2025-03-06 15:02:00, 7.10, 139****3333, 2025-03-06 10:40:00, 6.95, 139****1111, 2025-03-06 09:12:00, 6.50]",
                shown(log.findViewById(R.id.recycler_view)));
    }
}
