/*
 * Checks the map screens by reading the BaiduMap inside each screen's map fragment: the overlays
 * added for nearby places, the user's own marker, the traffic layer and the map status. Without
 * overrides the location is the point (39.9087, 116.3975). One test moves it through the
 * clcw.location.lat and clcw.location.lng system properties, which tearDown clears. The navigation
 * tests open NavigateActivity through JsPageRouter with a route map, once with a start latitude
 * and once without.
 */
package com.solvero.clcwapp.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.solvero.appbase.TestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.tool_box.map_search.NavigateActivity;
import com.solvero.clcwapp.tool_box.map_search.TrafficStatusActivity;
import com.solvero.clcwapp.tool_box.map_search.gas_station.GasStationActivity;
import com.solvero.clcwapp.tool_box.map_search.violation_area.ViolationAreaActivity;
import com.solvero.testhost.AppTestRunner;
import com.solvero.weex.extend.module.WXEventModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Nearby places, traffic and navigation on the map, around the stand-in location fix (Beijing). */
@RunWith(AppTestRunner.class)
public class MapToolsTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so they are cleared after every test to give
        // later tests the default location.
        System.clearProperty("clcw.location.lat");
        System.clearProperty("clcw.location.lng");
    }

    private static BaiduMap map(FragmentActivity page) {
        // Reaches the map through the fragment the layout puts at fragment_map.
        return ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getBaiduMap();
    }

    /** The markers of places, which carry their index; the user's own marker has none. */
    private static List<Marker> places(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            // Place markers carry extra info and the user's marker carries none, so only places
            // are kept, in overlay order.
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gasStationsNearbyAreMarkedAndATapOpensTheStation() throws Exception {
        GasStationActivity page = Screens.start(GasStationActivity.class).get();
        BaiduMap map = map(page);
        // Two stations are expected, so there are three overlays in all: the two places plus the
        // user's own marker.
        TestSupport.idleUntil(() -> places(map).size() == 2);
        assertEquals(3, map.getOverlays().size());
        Marker nearest = places(map).get(0);
        Marker second = places(map).get(1);

        map.performMarkerClick(nearest);
        // openedPage takes the page start off the queue, so the second tap's start is read on its
        // own.
        Screens.openedPage(WXEventModule.TOOLSBOX_GASSTATIONMAP_DESCRIPTION);
        map.performMarkerClick(second);
        // After the second tap the two markers must not share one icon object.
        assertNotSame(nearest.getIcon(), second.getIcon());
        HashMap<String, Object> input = Screens.openedPage(WXEventModule.TOOLSBOX_GASSTATIONMAP_DESCRIPTION);
        assertEquals("加油站详情", input.get(WXEventModule.VIEW_TITLE));
        Map<String, Object> station = (Map<String, Object>) input.get(WXEventModule.GASSTATION_INFO);
        assertEquals("中国石化 东直门加油站", station.get("name"));
        // The station page gets the user's position as its start, here the default latitude
        // 39.9087.
        assertEquals(39.9087, ((LocationData) input.get(WXEventModule.START_LOCATION)).getLatitude(), 1e-6);

        // the user's own marker opens nothing
        Marker own = (Marker) map.getOverlays().get(0);
        // Tapping the marker at overlay index 0, which has no extra info, must start nothing.
        map.performMarkerClick(own);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noViolationPointsNearbyShowsNoData() throws Exception {
        // Moves the location away from the default to a point where the screen is expected to find
        // no violation points.
        System.setProperty("clcw.location.lat", "30.5728");
        System.setProperty("clcw.location.lng", "104.0668");
        ViolationAreaActivity page = Screens.start(ViolationAreaActivity.class).get();
        assertEquals("违章高发地", Screens.text(page, R.id.tv_title));
        Screens.waitFor(page, page.getString(R.string.no_data));
        assertTrue(places(map(page)).isEmpty());
    }

    @Test
    public void trafficStatusCentresOnTheUser() throws Exception {
        TrafficStatusActivity page = Screens.start(TrafficStatusActivity.class).get();
        BaiduMap map = map(page);
        // Only the user's marker is expected, so a single overlay means the screen has placed it.
        TestSupport.idleUntil(() -> map.getOverlays().size() == 1);
        assertTrue(map.isTrafficEnabled());
        Marker own = (Marker) map.getOverlays().get(0);
        assertEquals(39.9087, own.getPosition().latitude, 1e-6);
        // The map is centred on the user's longitude at zoom 15.
        assertEquals(116.3975, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(15f, map.getMapStatus().zoom, 0f);
    }

    /**
     * The start longitude is a String while the end coordinates are doubles, so the route mixes
     * both value forms; startLat may be null.
     */
    private static HashMap<String, Object> route(Object startLat) {
        HashMap<String, Object> route = new HashMap<>();
        route.put(NavigateActivity.KEY_START_LAT, startLat);
        route.put(NavigateActivity.KEY_START_LON, "116.3975");
        route.put(NavigateActivity.KEY_START_NAME, "天安门");
        route.put(NavigateActivity.KEY_END_LAT, 39.9409);
        route.put(NavigateActivity.KEY_END_LON, 116.4343);
        route.put(NavigateActivity.KEY_END_NAME, "东直门加油站");
        return route;
    }

    @Test
    public void navigationStartsGuidanceForARoute() throws Exception {
        JsPageRouter.openJsPath(RuntimeEnvironment.getApplication(), WXEventModule.TOOLSBOX_NAVIGATION, route(39.9087));
        NavigateActivity page = Screens.open(NavigateActivity.class).get();
        // the guidance view replaces the screen's content and title
        TestSupport.idleUntil(() -> page.findViewById(R.id.action_bar) == null);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void navigationWithoutAStartPointCloses() throws Exception {
        // A null start latitude makes the screen show an error toast and finish.
        JsPageRouter.openJsPath(RuntimeEnvironment.getApplication(), WXEventModule.TOOLSBOX_NAVIGATION, route(null));
        NavigateActivity page = Screens.open(NavigateActivity.class).get();
        assertEquals("地点坐标信息有误", Screens.toast());
        assertTrue(page.isFinishing());
    }
}
