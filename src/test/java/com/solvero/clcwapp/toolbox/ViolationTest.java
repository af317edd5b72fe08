/*
 * Tests the traffic violation screens: the search form, the saved-car list and the pay page. The
 * search form is opened through JsPageRouter as the tool box does. The form picks a city and then
 * shows the engine-number field or the frame-number field according to the city. On submit it
 * opens a JS summary page, whose input map the tests read from the started intent. The car list
 * test registers a user and adds a vehicle through the API before opening the list.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.tool_box.violation.ViolationLoveCarListActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationPayActivity;
import com.solvero.clcwapp.tool_box.violation.ViolationSearchActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.extend.module.WXEventModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** Violation search by the chosen city's rules, the love-car list and the pay page. */
@RunWith(AppTestRunner.class)
public class ViolationTest {

    @Before
    public void setUp() throws Exception {
        // Resets login, saved city and picker results so every test starts with no city chosen.
        Screens.reset();
    }

    @Test
    public void searchByTheCitysRulesOpensTheResultPage() throws Exception {
        ActivityController<ViolationSearchActivity> form = Screens.start(ViolationSearchActivity.class);
        Activity page = form.get();
        // Picking the city is what decides which number fields the form asks for, so the
        // visibility checks must come after it.
        Screens.pickCity(form, R.id.tv_city, "浙江", "杭州");
        assertEquals("杭州", Screens.text(page, R.id.tv_city));
        // The plate prefix field is expected to show the province's one-character short name.
        assertEquals("浙", Screens.text(page, R.id.tv_short_name));
        assertTrue(Screens.visible(page, R.id.ll_engine_container));
        assertFalse(Screens.visible(page, R.id.ll_frame_container));

        // Spaces around the plate are expected to be dropped and the short name put in front,
        // giving "浙A12345" below.
        Screens.type(page, R.id.et_plate_num, " A12345 ");
        Screens.type(page, R.id.et_engine_num, "123");
        Screens.click(page, R.id.btn_submit);
        // Three digits are refused because this city asks for the last four of the engine number.
        assertEquals("请输入发动机号后4位", Screens.toast());
        // The city picker's intent was already consumed by Screens.open, so null here means the
        // refused submit started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Screens.type(page, R.id.et_engine_num, "1234");
        Screens.click(page, R.id.btn_submit);
        // Screens.openedPage checks the JS path and returns the input map the form sent.
        HashMap<String, Object> input = Screens.openedPage(WXEventModule.TOOLSBOX_TRAFFICVIOLATION_SUMMARY);
        assertEquals("违章结果", input.get(WXEventModule.VIEW_TITLE));
        assertEquals("浙A12345", input.get(WXEventModule.CARNUMBER));
        assertEquals("1234", input.get(WXEventModule.CARDRIVENUMBER));
        // The frame number stays empty because this city does not ask for it.
        assertEquals("", input.get(WXEventModule.CARCODE));
    }

    @Test
    public void searchNeedsACityAPlateAndTheNumbersTheCityAsksFor() throws Exception {
        ActivityController<ViolationSearchActivity> form = Screens.start(ViolationSearchActivity.class);
        Activity page = form.get();
        Screens.click(page, R.id.btn_submit);
        // With no city, submit is refused before the plate is even looked at.
        assertEquals("请选择查询城市", Screens.toast());

        Screens.pickCity(form, R.id.tv_city, "广东", "深圳");
        assertEquals("粤", Screens.text(page, R.id.tv_short_name));
        // This city asks for the frame number and not the engine number, the opposite of the first
        // test.
        assertFalse(Screens.visible(page, R.id.ll_engine_container));
        assertTrue(Screens.visible(page, R.id.ll_frame_container));
        Screens.click(page, R.id.btn_submit);
        assertEquals("请填写车牌号码", Screens.toast());
        Screens.type(page, R.id.et_plate_num, "B12345");
        Screens.click(page, R.id.btn_submit);
        // With a plate but no frame number, the refusal names the last six of the frame number.
        assertEquals("请输入车架号后6位", Screens.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loveCarListOpensEachCarsViolationsOrANewSearch() throws Exception {
        Screens.freshUser();
        // Adds a car to the new account through the app's own request, so the list has exactly one
        // saved car to show.
        Screens.api(ApiRequests.addVehicle("110100", "1", "B54321", "E76543", "LFV123"));
        ViolationLoveCarListActivity page = Screens.start(ViolationLoveCarListActivity.class).get();
        Screens.waitFor(page, "京B54321");
        // The saved car is followed by one extra row for searching another car.
        assertEquals("[京B54321, 选择其它车辆进行查询]", AppTestSupport.texts(page.getRecyclerView()).toString());

        Screens.tapRow(page.getRecyclerView(), "京B54321");
        HashMap<String, Object> input = Screens.openedPage(WXEventModule.TOOLSBOX_TRAFFICVIOLATION_SUMMARY);
        assertEquals("京B54321", input.get(WXEventModule.CARNUMBER));
        // A saved car's row passes its stored frame and engine numbers straight to the summary
        // page.
        assertEquals("LFV123", input.get(WXEventModule.CARCODE));
        assertEquals("E76543", input.get(WXEventModule.CARDRIVENUMBER));

        Screens.tapRow(page.getRecyclerView(), "选择其它车辆进行查询");
        // The extra row is expected to open the search form, which Screens.open asserts by class.
        Screens.open(ViolationSearchActivity.class);
    }

    @Test
    public void payPageLoadsTheAddressTheServerGives() throws Exception {
        AppTestSupport.login();
        Activity page = Screens.start(ViolationPayActivity.class).get();
        assertEquals("违章代缴", Screens.text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.web_view);
        // String.valueOf turns a not-yet-loaded URL into "null", so the wait keeps polling instead
        // of throwing.
        TestSupport.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(
                AppTestRunner.SERVER.h5Host() + "Violation/pay"));
    }
}
