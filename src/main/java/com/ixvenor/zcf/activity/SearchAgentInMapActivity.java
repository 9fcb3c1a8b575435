/*
 * Lets the user pick a nearby place on a Baidu map and broadcasts the chosen place's coordinates
 * and name. onCreate centres the map on coordinates passed in the intent and starts the location
 * client. After that, fixes from MyLocationListenner and finger releases on the map both start a
 * reverse geocode. For a finger release, the geocoded point is under the centre of the iv_location
 * pin. Each reverse geocode result replaces list_poi, which backs the list adapter. Tapping a list
 * row sends that entry out by broadcast and closes the screen.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.SuggestAdaptert;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.views.SearchSuggestionView;

import java.util.ArrayList;
import java.util.List;

public class SearchAgentInMapActivity extends OldActivityBase implements
		OnGetGeoCoderResultListener, OnItemClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageView iv_location;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private SearchSuggestionView mSearchSuggestionView;
	private GeoCoder gc;
	private double Latitude;
	private double Longitude;
	private String city;
	private Point point;
	private ListView lv;
	private List<PoiInfo> list_poi = new ArrayList<PoiInfo>();
	private SuggestAdaptert sugAdapter;
	private TextView tip;
	private LocationClientOption option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_area_agent);
		// The views must be found before initMapView, because it reads mMapView and iv_location.
		// initMapView must run before loadMyPlace, which needs mBaiduMap and gc.
		initView();
		// 初始化mapview
		initMapView();
		// getExtras() must not be null here; a missing key gives 0.0 from Bundle.getDouble.
		Latitude = getIntent().getExtras().getDouble("Latitude");
		Longitude = getIntent().getExtras().getDouble("Longitude");
		loadMyPlace(Latitude, Longitude);
		mLocClient.start();
		// MyLocationListenner calls setCity on this view for every location fix it receives.
		mSearchSuggestionView = new SearchSuggestionView(
				SearchAgentInMapActivity.this);
	}

	private void initMapView() {
		// 定位图标/定位组件
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude/longitude coordinate type, so fixes can go straight into
		// MyLocationData and LatLng.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.locations);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, false,
						mCurrentMarker));
		// 反地理编码查询
		gc = GeoCoder.newInstance();
		gc.setOnGetGeoCodeResultListener(this);
		// 地图移动事件监听器
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
				switch (arg0.getAction()) {
				// Only the finger release triggers a lookup, so dragging does not fire a reverse
				// geocode for every move event.
				case MotionEvent.ACTION_UP:
					int l = iv_location.getLeft();
					int r = iv_location.getRight();
					int t = iv_location.getTop();
					int b = iv_location.getBottom();
					// This is the centre of the pin's layout bounds; for example l=100 and r=140
					// give x=120.
					int x = l + (r - l) / 2;
					int y = t + (b - t) / 2;
					point = new Point(x, y);
					// The map projection turns that screen point into a LatLng, and its reverse
					// geocode result later refills the list.
					LatLng lng = mBaiduMap.getProjection().fromScreenLocation(
							point);
					gc.reverseGeoCode(new ReverseGeoCodeOption().location(lng));
					// 拖动地图抬起有回弹的效果
					TranslateAnimation translateIn = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, -10.0f);
					translateIn.setDuration(100);
					translateIn.setFillAfter(false);
					iv_location.startAnimation(translateIn);
					break;
				}
			}
		});
		// Every direct child of the map view that is a ZoomControls or an ImageView is hidden.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		iv_location = (ImageView) findViewById(R.id.location);
		tip = (TextView) findViewById(R.id.tip);
		lv = (ListView) findViewById(R.id.lv);
		sugAdapter = new SuggestAdaptert(this, list_poi);
		lv.setAdapter(sugAdapter);
		lv.setOnItemClickListener(this);

	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.input_area:
			this.mSearchSuggestionView.showOnTop(view);
			break;
		// A client that is running is asked for a fresh fix; a stopped one is started, and its
		// next fix arrives in onReceiveLocation.
		case R.id.iv_location:
			if (mLocClient != null) {
				if (mLocClient.isStarted()) {
					mLocClient.requestLocation();
				} else {
					mLocClient.start();

				}
			}
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so fixes that arrive after teardown are
			// dropped here.
			if (location == null || mMapView == null) {
				return;
			}
			// Each fix overwrites the shared coordinates and city, then recentres the map and
			// re-runs the reverse geocode through loadMyPlace.
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			city = location.getCity();
			mSearchSuggestionView.setCity(location.getCity());
			loadMyPlace(Latitude, Longitude);// 加载地位信息
		}
	}

	/**
	 * 加载定位信息
	 * 
	 * @param Latitude
	 *            定位到的纬度
	 * @param Longitude
	 *            定位到的经度
	 */
	private void loadMyPlace(double Latitude, double Longitude) {
		// The heading is always 100 degrees, because direction is not taken from the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100)
				.latitude(Latitude).longitude(Longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(Latitude, Longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(u);
		}
		// The result comes back later in onGetReverseGeoCodeResult.
		gc.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		// Location updates stop before the map is destroyed, and mMapView is nulled afterwards so
		// the listener's guard takes effect.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearchSuggestionView.destroy();
		gc.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		if (arg0 != null) {
			// The old entries are cleared even when the new result has no POIs, and then the tip
			// replaces the list.
			list_poi.clear();
			List<PoiInfo> list = arg0.getPoiList();
			if (list != null && list.size() > 0) {
				list_poi.addAll(list);
				lv.setVisibility(View.VISIBLE);
				tip.setVisibility(View.INVISIBLE);
			} else {
				lv.setVisibility(View.INVISIBLE);
				tip.setVisibility(View.VISIBLE);
			}
			// The adapter holds the same list_poi object, so this refresh shows the list after it
			// has been changed in place.
			sugAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent("com.ixvenor.zcf.mmz.getAgentLocation");
		// position indexes list_poi directly, because it is the adapter's backing list.
		intent.putExtra("latitude", list_poi.get(position).location.latitude);
		intent.putExtra("longitude", list_poi.get(position).location.longitude);
		intent.putExtra("name", list_poi.get(position).name);
		this.sendBroadcast(intent);
		finish();
	}
}
