// Stand-in for the Baidu map SDK place search. There is no search service: it really searches a
// small data file shipped in the app's assets, baidu_poi_data.json (an array of places with uid,
// name, tag, address, lat, lng). A nearby search keeps the places whose name or tag holds the
// keyword and that lie within the radius, nearest first when asked, at most 10; a detail search
// finds a place by uid. Results reach the listener on the main thread, as from the service.
package com.baidu.mapapi.search.poi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

    static final String DATA_FILE = "baidu_poi_data.json";
    private static final int PAGE_CAPACITY = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = searchNearbyNow(option);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo found = null;
        for (PoiInfo poi : loadPlaces()) {
            if (option != null && TextUtils.equals(poi.uid, option.uid)) {
                found = poi;
                break;
            }
        }
        final PoiDetailResult result = new PoiDetailResult(
                found == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    /** Results not delivered yet are dropped. */
    public void destroy() {
        listener = null;
    }

    private static PoiResult searchNearbyNow(PoiNearbySearchOption option) {
        if (option == null || option.location == null || TextUtils.isEmpty(option.keyword)) {
            return new PoiResult(SearchResult.ERRORNO.SEARCH_OPTION_ERROR, null);
        }
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Place poi : loadPlaces()) {
            if (poi.tag.contains(option.keyword) || poi.name.contains(option.keyword)) {
                if (distance(center, poi.location) <= option.radius) {
                    found.add(poi);
                }
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(center, a.location), distance(center, b.location));
                }
            });
        }
        if (found.isEmpty()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                new ArrayList<PoiInfo>(found.subList(0, Math.min(PAGE_CAPACITY, found.size()))));
    }

    /** Great-circle distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The places of the data file; none when the app or the file can't be read. */
    static List<Place> loadPlaces() {
        List<Place> places = new ArrayList<Place>();
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            InputStream in = app.getAssets().open(DATA_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Place place = new Place();
                place.uid = item.optString("uid");
                place.name = item.optString("name");
                place.tag = item.optString("tag");
                place.address = item.optString("address");
                place.location = new LatLng(item.optDouble("lat"), item.optDouble("lng"));
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    /** A place of the data file: a PoiInfo plus its category words. */
    static class Place extends PoiInfo {
        String tag;
    }
}
