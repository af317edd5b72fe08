/*
 * Base screen that centres a map on the user's position, using a location fix to start subclass
 * work and routing marker taps to subclasses. onCreate sets up the map and starts locating, which
 * also shows a loading dialog. A successful fix is stored in location and handed to
 * onLocationReady, then locating stops, so each start yields one fix. On failure the helper stops,
 * the dialog closes and an error view appears. If the error text matches the location-service
 * prompt, a settings dialog is also built; returning from settings restarts locating in onResume.
 */
package com.solvero.clcwapp.tool_box.map_search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.util.system.Log;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;

public abstract class BaseOverlayActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, LocationCallback {
	/**
	 * Marker bitmaps are built once per instance from mipmap resources and exposed to subclasses.
	 */
	protected BitmapDescriptor unchosenIcon = BitmapDescriptorFactory
			.fromResource(R.mipmap.bd_unchose);
	protected BitmapDescriptor chosenIcon = BitmapDescriptorFactory
			.fromResource(R.mipmap.bd_chose);
	protected BitmapDescriptor geoIcon = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_geo);
	protected LocationHelper locationManager;
	protected LocationData location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = new LocationHelper(this);
		// The layout from getContentLayoutIdUseCommonTitle must contain a SupportMapFragment with
		// id fragment_map, or the cast or the getBaiduMap call fails.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map);
		baiduMap = mapFragment.getBaiduMap();
		baiduMap.setTrafficEnabled(true);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.setMapStatus(mapStatusUpdate);
		baiduMap.setTrafficEnabled(true);
		// Marker clicks reach onMarkerClick, which forwards them to the subclass through
		// onMarkerTap.
		baiduMap.setOnMarkerClickListener(this);
		startLocating();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set only by the settings button, so the first onResume after onCreate does
		// not start a second locating run.
		if (returnedFromSettings) {
			returnedFromSettings = false;
			startLocating();
		}
	}

	private void startLocating() {
		locationManager.start();
		// The loading dialog stays up after a fix, because onLocated does not dismiss it; only
		// onError does so here.
		getLoadingDialogManager().show();
	}

	protected BaiduMap baiduMap;

	@Override
	protected int getContentLayoutIdUseCommonTitle() {
		return R.layout.activity_content_base_overlay;
	}

	protected abstract void onLocationReady();

	@Override
	public void onLocated(LocationData data) {
		// The fix is stored before the hook runs, so onLocationReady can read location.
		this.location = data;
		onLocationReady();
		if (locationManager != null) {
			locationManager.stop();
		}
	}

	@Override
	public void onError(String msg) {
		if (locationManager != null) {
			locationManager.stop();
		}
		getLoadingDialogManager().dismiss();
		// Routing depends on an exact match with this message text; any other wording takes the
		// else branch and shows only the error view.
		if (TextUtils.equals(msg, "定位服务未打开，前往打开定位服务？")) {
			Log.common.info("==============没有权限");
			showNetError();
			showLocationSettingsDialog(msg);
		} else {
			Log.common.info("==============有权限，没查到");
			showNetError();
		}
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			locationManager.stop();
			locationManager.release();
			// Nulling the helper makes the null checks in later callbacks skip it after
			// destruction.
			locationManager = null;
		}
		super.onDestroy();
	}

	private void showLocationSettingsDialog(String msg) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setPositiveButton("打开设置", new DialogInterface.OnClickListener() {// 去向设置的Activity
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnedFromSettings = true;
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// 调整到上面那个设置 Activity
				thisActivity().startActivity(intent);
			}

		});
		builder.setNegativeButton("取消", null);
		builder.create().setCanceledOnTouchOutside(false);
	}

	protected boolean returnedFromSettings;

	protected abstract void onMarkerTap(Marker marker);

	@Override
	public boolean onMarkerClick(Marker marker) {
		onMarkerTap(marker);
		// Returning true reports the click as handled.
		return true;
	}

	@Override
	public void reloadData() {
		super.reloadData();
		startLocating();
	}

	@Override
	public void showNoData() {
		super.showNoData();
		if (locationManager != null) {

			locationManager.stop();
		}
	}
}
