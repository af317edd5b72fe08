/*
 * Tests the car valuation flow through the real screens, from filling the form to booking a sale
 * on the result page. Each test starts from the state that Screens.reset sets up. Screens then
 * launches an activity and resumes the one the app started. The model and city pickers are worked
 * row by row before the caller resumes. The booking test registers a fresh account first because
 * the server remembers each booked phone.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarActivity;
import com.solvero.clcwapp.tool_box.value_car.ValueCarResultActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Valuation: model, city, month and mileage give a result page, from which a sale can be booked. */
@RunWith(AppTestRunner.class)
public class ValuationTest {

    @Before
    public void setUp() throws Exception {
        // Clears login, saved location and any leftover picker result so that an earlier test's
        // choice cannot pre-fill this form.
        Screens.reset();
    }

    private static ActivityController<ValueCarActivity> openForm() throws Exception {
        // The launch only records a started intent; Screens.open then checks it is this activity
        // and runs it to resumed.
        ValueCarActivity.launch(RuntimeEnvironment.getApplication());
        return Screens.open(ValueCarActivity.class);
    }

    private static void pickMonth(int year, int month) {
        // Assumes the register-time button has just shown a DatePickerDialog; any other latest
        // dialog fails the cast.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based and the day is fixed to the first, so pickMonth(2019,
        // 3) sets 2019, 2, 1 and the field is expected to show "2019-03".
        dialog.updateDate(year, month - 1, 1);
        // Confirming with the positive button is what hands the date to the form; the idle lets
        // its listener update the text view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void valuationOfAModelShowsTheResultPage() throws Exception {
        ActivityController<ValueCarActivity> form = openForm();
        Activity page = form.get();

        Screens.click(page, R.id.ll_car_model);
        // Tapping the model field starts the car picker; the three lists are brand, series and
        // model, and each tap must come after the previous list filled in.
        CommonCarListActivity cars = Screens.open(CommonCarListActivity.class).get();
        Screens.tapRow(cars.findViewById(R.id.rv_mbrand), "大众");
        Screens.tapRow(cars.findViewById(R.id.rv_series), "朗逸");
        Screens.tapRow(cars.findViewById(R.id.rv_model), "2018款 1.5L 自动舒适版");
        // Pausing and resuming the form is how it picks up the chosen model once the picker has
        // finished.
        Screens.returnTo(form);
        assertEquals("2018款 1.5L 自动舒适版", Screens.text(page, R.id.tv_car_model));

        Screens.pickCity(form, R.id.ll_car_address, "浙江", "杭州");
        assertEquals("杭州", Screens.text(page, R.id.tv_car_address));

        // the month stays within the model's registration years (2018 to 2020)
        Screens.click(page, R.id.ll_register_time);
        // A month before the model's first year is expected to be pulled up to January of that
        // year: picking 2010-06 shows "2018-01".
        pickMonth(2010, 6);
        assertEquals("2018-01", Screens.text(page, R.id.tv_register_time));
        Screens.click(page, R.id.ll_register_time);
        pickMonth(2019, 3);
        assertEquals("2019-03", Screens.text(page, R.id.tv_register_time));

        Screens.type(page, R.id.et_gone_distance, "3.5");
        Screens.click(page, R.id.tv_check);
        // The valuation request is asynchronous; peek does not consume the started intent, so
        // Screens.open can still take and check it.
        TestSupport.idleUntil(() ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity result = Screens.open(ValueCarResultActivity.class).get();
        assertEquals("大众-朗逸 2018款 1.5L 自动舒适版", Screens.text(result, R.id.tv_car_model));
        assertTrue(Screens.text(result, R.id.tv_car_price).endsWith("万"));
        String desc = Screens.text(result, R.id.tv_car_desc);
        // The description is expected to combine the picked month, the city, the typed mileage in
        // units of ten thousand km and the model's guide price; only the start is checked.
        assertTrue(desc, desc.startsWith("2019-03上牌，杭州，行驶3.5万公里，新车指导价11.90万"));
    }

    @Test
    public void valuationWithoutAModelIsRefused() throws Exception {
        Activity page = openForm().get();
        Screens.type(page, R.id.et_gone_distance, "3");
        Screens.click(page, R.id.tv_check);
        // The refusal is a toast, waited for since it may come after an idle.
        TestSupport.idleUntil(() -> "请填写车型".equals(Screens.toast()));
        // No result page may have been started after the refused check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The result page as the valuation opens it, for a reply the server gave. */
    private static Activity resultPage() throws Exception {
        // Builds the result page's input the way a server reply would be parsed, so the page can
        // be tested without running a valuation.
        ValueCarResultActivity.CarModel model = new Gson().fromJson(
                "{\"name\":\"大众-朗逸 2018款 1.5L 自动舒适版\",\"price\":\"8.52万\",\"desc\":\"车况良好\",\"image\":\"\"}",
                ValueCarResultActivity.CarModel.class);
        ValueCarResultActivity.start(RuntimeEnvironment.getApplication(), model);
        return Screens.open(ValueCarResultActivity.class).get();
    }

    @Test
    public void bookingASaleFromTheResultAsksToConfirmThePhone() throws Exception {
        // The account is new and logged in, so no earlier booking exists for this phone.
        String phone = Screens.freshUser();
        Activity page = resultPage();
        assertEquals("8.52万", Screens.text(page, R.id.tv_car_price));

        // A seven-digit number is refused with a toast before any dialog appears.
        Screens.type(page, R.id.et_user_phone, "1380000");
        Screens.click(page, R.id.tv_call);
        assertEquals("不是有效的手机号码", Screens.toast());

        // The spaces around the number are expected to be trimmed, as the confirm text below holds
        // the bare phone.
        Screens.type(page, R.id.et_user_phone, " " + phone + " ");
        Screens.click(page, R.id.tv_call);
        assertTrue(Screens.dialogText().contains("您将要提交手机号" + phone + "作为预约卖车的联系电话？"));
        Screens.confirm();
        // Submission goes to the server after confirming, so the test waits for the success dialog
        // rather than checking at once.
        TestSupport.idleUntil(() -> Screens.dialogText().contains("预约成功！"));

        // the server keeps the booking: the same phone again is refused
        Screens.click(page, R.id.tv_call);
        Screens.confirm();
        // A second confirm for the same phone reaches the server again and is refused with a
        // toast.
        TestSupport.idleUntil(() -> "您已预约，请等待客服联系".equals(Screens.toast()));
    }
}
