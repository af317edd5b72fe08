/*
 * Drives the limit-search and wash-car screens and checks what they show for the city saved in
 * LocationData. The limit checks depend on today's weekday in Shanghai time, which indexes BEIJING
 * for the expected tail numbers; on Saturday and Sunday the no-limit layout is expected instead.
 * The wash-car checks request the same weather reply the screen requests, then compare each field
 * with the shown text. Picking another city through Screens.pickCity must both relabel the title
 * and save the new code to LocationData.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.solvero.appbase.TestSupport;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.tool_box.limit_search.LimitSearchActivity;
import com.solvero.clcwapp.tool_box.wash_car.WashCarActivity;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

/** Driving limit and wash-car index for the saved city, and choosing another city from their title. */
@RunWith(AppTestRunner.class)
public class CityInfoTest {
    /** Beijing's rule in the seed: Monday to Friday. */
    private static final String[] BEIJING = {"1和6", "2和7", "3和8", "4和9", "5和0"};

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Returns the ISO day, 1 for Monday to 7 for Sunday, taken in Asia/Shanghai so the expected
     * row follows the Chinese calendar day whatever the machine's zone is.
     */
    private static int weekday() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue();
    }

    @Test
    public void limitShowsTodaysTailNumbersOfTheDefaultCity() throws Exception {
        Activity page = Screens.start(LimitSearchActivity.class).get();
        // The limit hours text appears only once the screen's data has loaded, so it is awaited
        // before anything else is read.
        Screens.waitFor(page, "7:00-20:00");
        assertEquals("北京", Screens.text(page, R.id.tv_right));
        assertEquals("五环路以内道路（不含五环路）", Screens.text(page, R.id.tv_range));
        if (weekday() <= 5) {
            assertTrue(Screens.visible(page, R.id.ll_have_limit));
            // Wednesday, for example, gives weekday 3 and expects BEIJING[2], "3和8".
            assertEquals(BEIJING[weekday() - 1], Screens.text(page, R.id.tv_limit_num));
            // nobody logged in: no love cars
            assertFalse(Screens.visible(page, R.id.ll_limit_car_container));
        } else {
            assertTrue(Screens.visible(page, R.id.ll_no_limit_container));
            assertFalse(Screens.visible(page, R.id.ll_have_limit));
        }
    }

    @Test
    public void limitListsTheLoveCarsLimitedToday() throws Exception {
        Screens.freshUser();
        boolean weekday = weekday() <= 5;
        // Picks one limited and one free tail digit. On Monday limited is '1' from "1和6" and free
        // is BEIJING[1 % 5] = "2和7", giving '2'. On Friday the modulo wraps free to BEIJING[0],
        // giving '1'. At weekends the two digits are arbitrary.
        char limited = weekday ? BEIJING[weekday() - 1].charAt(0) : '1';
        char free = weekday ? BEIJING[weekday() % 5].charAt(0) : '2';
        Screens.api(ApiRequests.addVehicle("110100", "1", "A1234" + limited, "E12345", ""));
        Screens.api(ApiRequests.addVehicle("110100", "1", "A1234" + free, "E12345", ""));

        Activity page = Screens.start(LimitSearchActivity.class).get();
        Screens.waitFor(page, "7:00-20:00");
        // at weekends Beijing limits nothing, so only the page itself is checked then
        if (weekday) {
            Screens.waitFor(page, "京A1234" + limited);
            LinearLayout cars = page.findViewById(R.id.ll_limit_cars);
            // Only the car whose last digit is today's limited tail may be listed, so the free car
            // adds no row.
            assertEquals(1, cars.getChildCount());
            assertTrue(Screens.visible(page, R.id.ll_limit_car_container));
        }
    }

    @Test
    public void limitForACityWithoutARuleSaysSoAndKeepsTheCity() throws Exception {
        ActivityController<LimitSearchActivity> limit = Screens.start(LimitSearchActivity.class);
        Screens.waitFor(limit.get(), "7:00-20:00");
        // Picks a city for which the screen is expected to have no limit rule.
        Screens.pickCity(limit, R.id.tv_right, "上海", "上海市");

        Activity page = limit.get();
        assertEquals("上海市", Screens.text(page, R.id.tv_right));
        TestSupport.idleUntil(() -> Screens.visible(page, R.id.ll_no_limit_policy));
        assertFalse(Screens.visible(page, R.id.sv_has_limit_policy));
        // The pick is saved as well as shown, under Shanghai's code 310100.
        assertEquals("310100", LocationData.load().getCityCode());
    }

    /** The server's weather reply for the city, as the app requests it. */
    private static JSONObject weather(String cityCode) throws Exception {
        // A one-element array lets the anonymous callback store the reply in a final local.
        final JSONObject[] reply = new JSONObject[1];
        HttpClient.post(ApiRequests.getWashCar(cityCode), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                reply[0] = result.getJsonObject();
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                // A failed request throws from the callback, so the test fails instead of waiting
                // for a reply that never comes.
                throw new AssertionError(result.getMessage());
            }
        });
        // Runs the looper until the callback has stored the reply.
        TestSupport.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Today's index, weather and range as "-3°/6°", then a row a day as "星期五, 多云, -1 / 8". */
    private static void assertShowsWeather(Activity page, JSONObject reply) throws Exception {
        JSONObject today = reply.getJSONObject("today");
        JSONArray future = reply.getJSONArray("future");
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < future.length(); i++) {
            JSONObject day = future.getJSONObject(i);
            // Builds the expected list text. A day with week "星期五", weather "多云" and temperature
            // "-1~8" becomes "星期五, 多云, -1 / 8", with the rows joined as List.toString would join
            // them.
            rows.append(i == 0 ? "[" : ", ").append(day.getString("week")).append(", ").append(day.getString("weather"))
                    .append(", ").append(day.getString("temperature").replace("~", " / "));
        }
        View list = page.findViewById(R.id.ll_future);
        try {
            // Waits until the rows match; if the wait gives up, the assertion in finally still
            // reports the actual text.
            TestSupport.idleUntil(() -> AppTestSupport.texts(list).toString().equals(rows + "]"));
        } finally {
            assertEquals(rows + "]", AppTestSupport.texts(list).toString());
        }
        // The forecast must hold exactly five days, checked after the rows so that a mismatch
        // shows the texts first.
        assertEquals(5, future.length());
        assertEquals(today.getString("wash_car"), Screens.text(page, R.id.tv_wash_car));
        assertEquals(today.getString("weather"), Screens.text(page, R.id.tv_weather));
        // The temperature range "-3~6" is expected as "-3°/6°".
        assertEquals(today.getString("temperature").replace("~", "°/") + "°", Screens.text(page, R.id.tv_temperature));
    }

    @Test
    public void washCarShowsTheIndexAndForecastOfTheSavedCity() throws Exception {
        // The city is saved before the screen starts, so the screen reads it on creation.
        new LocationData("330100", "杭州市").save();
        Activity page = Screens.start(WashCarActivity.class).get();
        assertEquals("杭州市", Screens.text(page, R.id.tv_right));
        assertShowsWeather(page, weather("330100"));
    }

    @Test
    public void washCarForAnotherCityReloadsAndKeepsIt() throws Exception {
        ActivityController<WashCarActivity> wash = Screens.start(WashCarActivity.class);
        // With nothing saved, the screen's data is compared with the reply for code 110000.
        assertShowsWeather(wash.get(), weather("110000"));
        Screens.pickCity(wash, R.id.tv_right, "广东", "广州市");

        assertEquals("广州市", Screens.text(wash.get(), R.id.tv_right));
        assertShowsWeather(wash.get(), weather("440100"));
        // The picked city replaces the saved one, so a later screen opens on 440100.
        assertEquals("440100", LocationData.load().getCityCode());
    }
}
