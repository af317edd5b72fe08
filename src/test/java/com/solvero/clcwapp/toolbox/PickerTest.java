/*
 * Opens the shared car and city pickers with Screens.start, passing the level, data source and
 * options their callers pass, then taps rows through Screens.tapRow. A pick that completes the
 * requested level finishes the picker and leaves a ResultItem with JsPageRouter, which result
 * takes and checks; leaving by back leaves none. Car picks go from brand to series, then to models
 * when CAR_LEVEL_MODEL is asked. City picks go from province to city.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;
import com.solvero.clcwapp.tool_box.car_list.source.CarListRepository;
import com.solvero.clcwapp.tool_box.city_list.CommonCityListActivity;
import com.solvero.clcwapp.tool_box.city_list.provider.CityDataSource;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The shared car and city pickers, as the screens that use them open them. */
@RunWith(AppTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    private static Map<String, String> result(Class<? extends android.app.Activity> picker) {
        // Takes the result the picker left for its caller; a missing or not-ok result fails the
        // test.
        ResultItem item = JsPageRouter.takeResult(picker);
        assertTrue("no result", item != null && item.isOk());
        return item.getValue();
    }

    @Test
    public void carPickerFromTheBundledDatabaseReturnsBrandAndSeries() throws Exception {
        CommonCarListActivity page = Screens.start(CommonCarListActivity.class,
                CommonCarListActivity.CAR_LEVEL_SERIES, CarListRepository.TYPE_DB_ALL).get();
        Screens.tapRow(page.findViewById(R.id.rv_mbrand), "大众");
        // The index bar shows only the initials present in the bundled brand data.
        assertEquals("[A, B, D, F]", AppTestSupport.texts(page.findViewById(R.id.ll_indicator)).toString());
        RecyclerView series = page.findViewById(R.id.rv_series);
        Screens.tapRow(series, "帕萨特");
        // The series list mixes maker headings with series names, and all of them appear as row
        // texts.
        assertTrue(AppTestSupport.texts(series).containsAll(java.util.Arrays.asList("一汽-大众", "速腾", "上汽大众")));

        // At series level, choosing a series finishes the picker.
        assertTrue(page.isFinishing());
        Map<String, String> car = result(CommonCarListActivity.class);
        // The ids come from the bundled database: brand 4 and series 421.
        assertEquals("4", car.get(CommonCarListActivity.RESULT_FIRST_ID));
        assertEquals("大众", car.get(CommonCarListActivity.RESULT_FIRST_NAME));
        assertEquals("421", car.get(CommonCarListActivity.RESULT_SECOND_ID));
        assertEquals("帕萨特", car.get(CommonCarListActivity.RESULT_SECOND_NAME));
    }

    @Test
    public void anotherBrandClosesTheModelsAndBackClosesPanelsBeforeLeaving() throws Exception {
        CommonCarListActivity page = Screens.start(CommonCarListActivity.class,
                CommonCarListActivity.CAR_LEVEL_MODEL, CarListRepository.TYPE_DB_ALL).get();
        RecyclerView brands = page.findViewById(R.id.rv_mbrand);
        Screens.tapRow(brands, "奥迪");
        Screens.tapRow(page.findViewById(R.id.rv_series), "奥迪Q5");
        Screens.waitFor(page, "2018款 奥迪Q5 2.0T 自动豪华型");
        View models = page.findViewById(R.id.ll_model_container);

        // Another brand must hide the open model panel and reload the series for that brand.
        Screens.tapRow(brands, "宝马");
        Screens.waitFor(page, "宝马5系");
        // The wait gives the panel's hiding time to finish before its visibility is read.
        AppTestSupport.idleFor(1000);
        assertEquals(View.GONE, models.getVisibility());
        assertFalse(AppTestSupport.texts(page.findViewById(R.id.rv_series)).contains("奥迪Q5"));

        // back closes the series panel first, then leaves without a result
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first back press is consumed by closing the series panel, so the picker stays open.
        AppTestSupport.idleFor(1000);
        assertEquals(View.GONE, page.findViewById(R.id.ll_series_container).getVisibility());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // getResult is used here rather than takeResult, and it must find nothing stored.
        assertNull(JsPageRouter.getResult(CommonCarListActivity.class));
    }

    @Test
    public void cityPickerOffersTheLocatedCity() throws Exception {
        CommonCityListActivity page = Screens.start(CommonCityListActivity.class,
                CommonCityListActivity.CITY_LEVEL_CITY, CityDataSource.TYPE_DB_ALL, true).get();
        // The located city's row carries both levels, so one tap returns province and city.
        Screens.tapRow(page.findViewById(R.id.rv_province), "北京-北京市");

        Map<String, String> city = result(CommonCityListActivity.class);
        assertEquals("110000", city.get(CommonCityListActivity.RESULT_FIRST_ID));
        assertEquals("北京", city.get(CommonCityListActivity.RESULT_FIRST_NAME));
        assertEquals("110100", city.get(CommonCityListActivity.RESULT_SECOND_ID));
        assertEquals("北京市", city.get(CommonCityListActivity.RESULT_SECOND_NAME));
    }

    @Test
    public void cityPickerGoesFromProvinceToItsCities() throws Exception {
        CommonCityListActivity page = Screens.start(CommonCityListActivity.class,
                CommonCityListActivity.CITY_LEVEL_CITY, CityDataSource.TYPE_DB_ALL, false, "选择城市").get();
        assertEquals("选择城市", Screens.text(page, R.id.tv_title));
        RecyclerView provinces = page.findViewById(R.id.rv_province);
        RecyclerView cities = page.findViewById(R.id.rv_city);
        Screens.tapRow(provinces, "浙江");
        Screens.waitFor(page, "宁波市");
        // the chosen province heads the city list and picks nothing
        Screens.tapRow(cities, "浙江");
        // Tapping the chosen province's heading neither picks it nor closes the picker.
        assertFalse(page.isFinishing());

        Screens.tapRow(provinces, "广东");
        Screens.waitFor(page, "深圳市");
        // Choosing another province replaces the city rows rather than appending to them.
        assertFalse(AppTestSupport.texts(cities).contains("宁波市"));
        Screens.tapRow(cities, "深圳市");

        assertTrue(page.isFinishing());
        Map<String, String> city = result(CommonCityListActivity.class);
        // The codes come from the bundled data: 440000 for the province and 440300 for the city.
        assertEquals("440000", city.get(CommonCityListActivity.RESULT_FIRST_ID));
        assertEquals("440300", city.get(CommonCityListActivity.RESULT_SECOND_ID));
        assertEquals("深圳市", city.get(CommonCityListActivity.RESULT_SECOND_NAME));
    }
}
