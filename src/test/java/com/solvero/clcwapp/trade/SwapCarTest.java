/*
 * Drives the swap-car screens against the test server: the request form, its validation and back
 * dialog, the list of requests, and the detail page with deletion. Picker fields are filled
 * through pick, which taps the field and follows the picker activity it starts. It then taps one
 * row per level until the picker finishes and resumes the form. Every test that submits or reads
 * the list registers a fresh user first. Each follow is paired with a pause of the screen that
 * started it and a later resume, as in the real lifecycle.
 */
package com.solvero.clcwapp.trade;

import static com.solvero.clcwapp.trade.TradeSupport.follow;
import static com.solvero.clcwapp.trade.TradeSupport.open;
import static com.solvero.clcwapp.trade.TradeSupport.root;
import static com.solvero.clcwapp.trade.TradeSupport.tap;
import static com.solvero.clcwapp.trade.TradeSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarDetailActivity;
import com.solvero.clcwapp.business_unit.swap_car.SwapCarListActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The swap request form, the list of requests, a request's detail and its deletion. */
@RunWith(AppTestRunner.class)
public class SwapCarTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The dialog tracker is static; clearing it keeps getLatestDialog from returning one left
        // by a previous test.
        ShadowDialog.reset();
    }

    /** Taps a picker field of the form (the brands: their add chip), picks the given rows on the picker page and comes back. */
    private static void pick(ActivityController<? extends Activity> form, int field, String... rows) throws Exception {
        // The brand field shows chips rather than one view to click, so its add chip is found by
        // text; every other field is clicked by id.
        View tapped = field == R.id.wwv_car_model ? TradeSupport.find(root(form.get()), "+ 添加品牌") : form.get().findViewById(field);
        tapped.performClick();
        // Pausing the form while the picker is in front mirrors the real lifecycle; the resume
        // afterwards lets the form take the picked values.
        form.pause();
        Activity picker = follow().get();
        for (String row : rows) {
            // Rows may load after the picker opens, so each is awaited before it is tapped; a
            // two-level pick such as brand then series taps one row per level.
            AppTestSupport.waitForText(picker, row);
            tap(root(picker), row);
        }
        // The picker is expected to close itself after the last row given.
        assertTrue(picker.isFinishing());
        form.resume();
    }

    @Test
    public void submittedRequestShowsInTheSwapList() throws Exception {
        TradeSupport.registerFreshUser();
        ActivityController<? extends Activity> form = open(SwapCarActivity.class);
        Activity page = form.get();

        pick(form, R.id.tv_car_model, "大众", "速腾");
        page.findViewById(R.id.tv_reg_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date dialog's callback update the form before its text is read.
        AppTestSupport.idleFor(0);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; %02d pads a single-digit month to two
        // digits.
        String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertTrue(AppTestSupport.texts(root(page)).contains(month));
        ((EditText) page.findViewById(R.id.et_mile)).setText("6.5");
        pick(form, R.id.tv_city, "北京", "北京市");
        tap(root(page), "二手车");
        tap(root(page), "SUV");
        pick(form, R.id.wwv_car_model, "宝马", "宝马3系");
        // Tapping the first brand chip removes it, so the brand picked after it is the one the
        // list is later expected to show.
        tap(page.findViewById(R.id.wwv_car_model), AppTestSupport.texts(page.findViewById(R.id.wwv_car_model)).get(0)); // removes it
        pick(form, R.id.wwv_car_model, "本田", "雅阁");
        tap(root(page), "20-30万");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13911112222");

        tap(root(page), "提交");
        // Submitting goes to the server; the page finishes only after the reply, and the toast is
        // checked after that.
        TestSupport.idleUntil(page::isFinishing);
        assertEquals("添加换车信息成功", ShadowToast.getTextOfLatestToast());

        Activity list = open(SwapCarListActivity.class).get();
        // The row joins model, registration month, mileage and city with slashes; waiting for it
        // also waits for the list request.
        AppTestSupport.waitForText(list, "大众-速腾/" + month + "/6.5万公里/北京");
        String shown = AppTestSupport.texts(root(list)).toString();
        // The second summary holds the wanted model, body type, an empty segment, condition and
        // price range; the status text sits beside it.
        assertTrue(shown, shown.contains("本田-雅阁/SUV//二手车/20-30万") && shown.contains("待处理"));
        // With at least one request the header's right view is shown; the empty-list test expects
        // it gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void formAsksForTheFirstMissingFieldAndHidesAgeForUsedCars() throws Exception {
        Activity page = open(SwapCarActivity.class).get();
        // With nothing filled in, submitting reports the first missing field, the model.
        tap(root(page), "提交");
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());

        // The age block starts hidden; only the new-car choice shows it.
        View ages = page.findViewById(R.id.ll_car_years_container);
        assertEquals(View.GONE, ages.getVisibility());
        tap(root(page), "新车");
        assertEquals(View.VISIBLE, ages.getVisibility());
        tap(root(page), "二手车");
        assertEquals(View.GONE, ages.getVisibility());

        page.findViewById(R.id.iv_back).performClick();
        // Back asks for confirmation first; the page stays until the dialog's confirm button is
        // tapped.
        assertFalse(page.isFinishing());
        tapDialog("确定");
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptySwapListOffersToAddARequest() throws Exception {
        TradeSupport.registerFreshUser();
        Activity list = open(SwapCarListActivity.class).get();
        AppTestSupport.waitForText(list, "添加换车信息");
        assertEquals(View.GONE, list.findViewById(R.id.tv_right).getVisibility());
        tap(root(list), "添加换车信息");
        // The add entry is checked by the intent it starts, without building the form.
        assertEquals(SwapCarActivity.class.getName(), TradeSupport.page(TradeSupport.nextStarted()));
    }

    @Test
    public void detailShowsTheRequestAndDeletingItEmptiesTheList() throws Exception {
        TradeSupport.registerFreshUser();
        // The request is posted straight through the API with raw codes; the list is expected to
        // show them as the names in the awaited row.
        TradeSupport.call(cb -> HttpClient.post(ApiRequests.submitCarExchange("422", "2016-05", "8", "440100", "2", "1",
                "521", "", "2", "13911113333"), cb));
        ActivityController<? extends Activity> list = open(SwapCarListActivity.class);
        AppTestSupport.waitForText(list.get(), "大众-朗逸/2016-05/8万公里/广州");

        tap(root(list.get()), "大众-朗逸/2016-05/8万公里/广州");
        // Paused while the detail is in front, so after resume the list can be awaited in its
        // empty state.
        list.pause();
        Activity detail = follow().get();
        assertEquals(SwapCarDetailActivity.class, detail.getClass());
        AppTestSupport.waitForText(detail, "置换信息");
        // The detail's fields sit in a recycler view, so its texts are read through listTexts and
        // each label and value is searched for.
        String shown = AppTestSupport.listTexts(detail.findViewById(R.id.recycler_view)).toString();
        for (String text : new String[]{"置换状态", "待处理", "车型", "大众-朗逸", "上牌时间", "2016-05", "所在地", "广州"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        tap(root(detail), "删除");
        // The first tap hits the page's button; this one hits the confirm dialog's button with the
        // same text.
        tapDialog("删除");
        TestSupport.idleUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.resume();
        // After the deletion the list shows its empty-state entry again.
        AppTestSupport.waitForText(list.get(), "添加换车信息");
    }
}
