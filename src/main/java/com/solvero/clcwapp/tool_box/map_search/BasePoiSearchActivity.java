/*
 * Finds places matching a subclass keyword near the user and offers navigation to one of them.
 * onCreate starts locating and creates the POI searcher with this activity as its listener. The
 * first fix triggers a nearby search, and locating then stops. Results are drawn as an overlay
 * plus a marker for the user. Tapping a result runs a detail search whose answer opens a dialog.
 * Confirming it hands start and end points to the Baidu map app, or offers to install that app if
 * navigation cannot open.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.system.Log;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;
import com.solvero.clcwapp.tool_box.map_search.indoor_poi.MarkerOverlay;

public abstract class BasePoiSearchActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, LocationCallback {
	protected PoiSearch poiSearch;

	protected BaiduMap map;
	protected LocationHelper locationManager;
	protected LocationData location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = new LocationHelper(this);
		// Locating starts before poiSearch exists; onLocated uses poiSearch, so the fix is
		// expected only after onCreate finishes.
		locationManager.start();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_poi);
		map = mapFragment.getBaiduMap();
		map.setTrafficEnabled(true);
	}

	@Override
	protected int getContentLayoutIdUseCommonTitle() {
		return R.layout.activity_content_poi_search;
	}

	/**
	 * A new descriptor is made on each call; the marker is added alongside any overlays already on
	 * the map.
	 */
	public void addMarker(LatLng point) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_geo);
		MarkerOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		map.addOverlay(option);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND gives a toast, and the map keeps whatever it showed
		// before.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.show("未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing removes the earlier overlay and user marker, so repeated results do not
			// stack; the user marker is added again after zoomToSpan.
			map.clear();
			MarkerOverlay overlay = new PoiResultOverlay(map);
			map.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			// This reads the stored fix, which onLocated sets before it starts the search that
			// produces this result.
			addMarker(new LatLng(location.getLatitude(),
					location.getLongitude()));
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// For ambiguous keywords the suggested cities are joined with a trailing comma;
			// suggestions A and B give "在A,B,找到结果". Any other error code falls through with no
			// message.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.show(strInfo);
		}
	}

	protected abstract String getKeyword();

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any detail error code other than NO_ERROR shows the same toast.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.show("抱歉，未找到结果");
		} else {
			showDetailDialog(result);
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	protected void onDestroy() {
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (locationManager != null) {
			locationManager.stop();
			// Unlike the overlay base, the helper is not nulled here, so the null checks elsewhere
			// still pass after release.
			locationManager.release();
		}
		super.onDestroy();
	}

	private class PoiResultOverlay extends MarkerOverlay {

		PoiResultOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// The index refers to the result last passed to setData, so the tapped POI's uid
			// drives a detail search answered in onGetPoiDetailResult.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	@Override
	public void onLocated(LocationData data) {
		this.location = data;

		// The search is centred on the fix, limited to 5000 m and sorted nearest first; stopping
		// the helper afterwards means one search per screen.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
				.keyword(getKeyword())
				.sortType(PoiSortType.distance_from_near_to_far)
				.location(new LatLng(data.getLatitude(), data.getLongitude()))
				.radius(5000);
		poiSearch.searchNearby(nearbySearchOption);
		if (locationManager != null) {
			locationManager.stop();
		}
	}

	@Override
	public void onError(String msg) {
		// The helper's message is shown as given, and locating stops, so no search runs until the
		// screen is created again.
		Toast.show(msg);
		if (locationManager != null) {
			locationManager.stop();
		}
	}

	private void showDetailDialog(final PoiDetailResult result) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle("提示：");
		// The dialog shows the place's address; the positive button starts navigation and the
		// negative one only closes the dialog.
		builder.setMessage(result.getAddress());
		builder.setPositiveButton("导航过去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						navigateTo(result);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("换个看看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
	}

	private void navigateTo(PoiDetailResult result) {
		// The start point and its name come from the stored fix; the end point comes from the
		// detail result's coordinates and name.
		LatLng pt1 = new LatLng(location.getLatitude(), location.getLongitude());
		LatLng pt2 = new LatLng(result.getLocation().latitude, result
				.getLocation().longitude);
		Log.common.info("pt1:::" + pt1.toString());
		Log.common.info("pt2:::" + pt2.toString());
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
				.startName(location.getName()).endName(result.getName());
		try {
			// 调起百度地图导航
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// When the map app cannot navigate, the exception leads to a dialog offering to get
			// the latest version of the app.
			showInstallMapAppDialog();
		}
	}

	public void showInstallMapAppDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(BasePoiSearchActivity.this);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
	}
}
