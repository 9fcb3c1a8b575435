/*
 * A map fragment centres a Baidu map on the user, keeps the current latitude and longitude in
 * fields, and shows a status strip with the nearest place name that turns into a call-agent button
 * after three seconds. Location fixes from LocationClient reach MyLocationListenner, which stores
 * the coordinates and city and requests a reverse geocode. onGetReverseGeoCodeResult then stores
 * the first POI name as the address and refreshes the strip. Map drags and a search broadcast also
 * move the coordinates. They are saved as "lat,lng" on destroy and restored on the first start.
 */
package com.ixvenor.zcf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalronor.base.FragmentBase;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.Judge;
import com.jalronor.view.AreaSelector;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentListActivity_;
import com.ixvenor.zcf.activity.AgentYuYActivity;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.ConfirmLocDialog;
import com.ixvenor.zcf.activity.SearchAgentInMapActivity;
import com.ixvenor.zcf.reader.GetNearByAgentReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.RadarView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 买卖租主界面
 * 
 */
public class FragmentMmz extends FragmentBase implements View.OnClickListener, OnGetGeoCoderResultListener
{
	NearAgentListFragment agentlist;
	FrameLayout content;
	private ComTitleView ctv;
	private LinearLayout dingwei;
	/**
	 * Result of the GPS check; if false, the location-settings dialog activity is started.
	 */
	private boolean isOpen;
	private LocationClientOption option;
	private Button yyjjr;
	private ImageView call_agent;
	private ImageButton iv_search;
	private ImageButton iv_location;
	private GeoCoder gc;
	private TextView tv_location;
	private LinearLayout img_tip;
	/**
	 * Current map centre. The location listener, map touches and the search broadcast write it;
	 * search, call-agent and onDestroy read it.
	 */
	private double Longitude, Latitude;
	/**
	 * Set only from a location fix. loadMyPlace needs it before it refreshes the strip, and
	 * showAgentSearchDialog needs it before it searches.
	 */
	private String city;
	/**
	 * True after a search broadcast, so the next onStart shows that place instead of requesting a
	 * new fix. onStart and the locate button clear it.
	 */
	private boolean isFromBr;
	private ProgressBar progressBar1;
	/**
	 * First POI name from a reverse geocode, or the name sent by the search broadcast.
	 */
	private String address;
	private SearchBroadcastReceiver receiver;
	private AreaSelector selecter;
	private PopupWindow pw;
	@Override
	public void onPause()
	{
		super.onPause();
		mMapView.onPause();
		call_agent.setVisibility(View.GONE);
	}
	private void initPopListData()
	{
		// Runs on each start so popups left open from an earlier visit are closed.
		if (pw != null && pw.isShowing())
		{
			pw.dismiss();
		}
		if (selecter != null && selecter.isShowing())
		{
			selecter.dismiss();
		}
	}
	private void isGpsOpen()
	{
		//判断gps是否开启
		isOpen = Utils.isOPen(getActivity());
		if (!isOpen)
		{
			//打开设置界面
			startActivity(new Intent(getActivity(), ConfirmLocDialog.class));
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The map stays hidden while it resumes and appears after 500 ms. The null check matters
		// because onDestroy nulls mMapView and the posted task may run later.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onResume();
		//每次切换到主界面等待0.5秒让地图加载
		mMapView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mMapView != null)
				{
					mMapView.setVisibility(View.VISIBLE);
				}
			}
		}, 500);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// onDestroy stores this as "lat,lng". For example "31.2,121.5" gives Latitude 31.2 and
		// Longitude 121.5.
		String location = AppPreference.I().getString("com.ixvenor.zcf.location", null);
		// Restores the saved spot once only. Later starts, or a first start with nothing saved,
		// take the else branch.
		if (isFirstLaunch && location != null)
		{
			String[] split = location.split(",");
			Latitude = Double.parseDouble(split[0]);
			Longitude = Double.parseDouble(split[1]);
			isFirstLaunch = false;
			loadMyPlace(Latitude, Longitude);
		}
		else
		{
			if (!isFromBr)
			{
				showInfoWindow(1);
				if (mLocClient != null)
				{
					if (mLocClient.isStarted())
					{
						// A fresh fix is requested only when the client is already running; a
						// stopped client is left alone here.
						mLocClient.requestLocation();
					}
				}
			}
			else
			{
				//加载从搜索框搜索的地图
				showInfoWindow(2);
				// isFromBr is true on this branch, so it becomes false and the next start requests
				// a location again.
				isFromBr = isFromBr ? false : true;
			}
		}
		initPopListData();
	}
	@Override
	protected int getViewId()
	{
		return R.layout.fragment_mmz;
	}
	public MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Lets an empty address fall back to the loading text once before the failure text is shown.
	 */
	boolean isFirstPlace = true;

	/**
	 * 定位相关
	 */
	LocationClient mLocClient;
	private void initView(View v)
	{
		mMapView = (MapView) v.findViewById(R.id.bmapView);
		ctv = (ComTitleView) v.findViewById(R.id.ctv);
		// The title bar's right button opens the selling-process page in BrowserActivity.
		ctv.init("快速卖房", false, R.drawable.right_03, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), BrowserActivity.class); 
				intent.putExtra("url", AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=26"); 
				intent.putExtra("title", "卖房流程"); 
				startActivity(intent); 
			} 
		}); 
		call_agent = (ImageView) v.findViewById(R.id.call_agent);
		iv_location = (ImageButton) v.findViewById(R.id.iv_location);
		iv_search = (ImageButton) v.findViewById(R.id.iv_search);
		call_agent.setOnClickListener(this);
		iv_location.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		dingwei = (LinearLayout) v.findViewById(R.id.dingwei);
		img_tip = (LinearLayout) v.findViewById(R.id.img_tip);
		progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		yyjjr = (Button) v.findViewById(R.id.yyjjr);
		yyjjr.setOnClickListener(this);
	}
	private void initMapView()
	{
		

		// 关闭自带的比例尺和scale
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		// 设置地图缩放
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		// The my-location layer is enabled and then disabled, so it ends switched off.
		mBaiduMap.setMyLocationEnabled(false);//屏蔽点击之后的定位中心点
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener()
		{
			private Point point;
			@Override
			public void onTouch(MotionEvent event)
			{
				switch (event.getAction())
				{
				// On finger-up the point under the centre of img_tip is reverse geocoded. For
				// bounds left 100, right 140, top 200, bottom 260 the point is (120, 230). The
				// fields are set before the async result arrives, so loadMyPlace in the result
				// callback uses them.
				case MotionEvent.ACTION_UP:
					showInfoWindow(1);
					int l = img_tip.getLeft();
					int r = img_tip.getRight();
					int t = img_tip.getTop();
					int b = img_tip.getBottom();
					int x = l + (r - l) / 2;
					int y = t + (b - t) / 2;
					point = new Point(x, y);
					LatLng lng = mBaiduMap.getProjection().fromScreenLocation(point);
					//逆解析地址
					gc.reverseGeoCode(new ReverseGeoCodeOption().location(lng));
					Latitude = lng.latitude;
					Longitude = lng.longitude;
					break;
				}
			}
		});
		// Hides the map's own ZoomControls and ImageView children.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView)
			{
				child.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onDestroy()
	{
		// Saved in the format onStart parses back.
		AppPreference.I().putString("com.ixvenor.zcf.location", Latitude + "," + Longitude);
		// 退出时销毁定位
		mLocClient.stop();
		gc.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// Undoes the registration made in initOnCreate.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) throws Exception
	{
		// initOnCreate runs first so gc and mLocClient exist before the map touch listener or a
		// location fix can use them.
		initOnCreate();
		initView(v);
		initMapView();
		isGpsOpen();
	}
	private void initOnCreate()
	{
		//初始化百度解析工具类
		gc = GeoCoder.newInstance();
		gc.setOnGetGeoCodeResultListener(this);
		//百度定位相关
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);
		// The bd09ll coordinate type is the one Baidu map overlays use.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		receiver = new SearchBroadcastReceiver();
		// The search screen must broadcast this action to recentre the map.
		IntentFilter filter = new IntentFilter("com.ixvenor.zcf.mmz.getAgentLocation");
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) throws Exception
	{
	}
	/**
	 * 显示当前位置信息的提示框
	 */
	private void showInfoWindow(final int type)
	{
		switch (type)
		{
		case 1:
			dingwei.setVisibility(View.VISIBLE);
			call_agent.setVisibility(View.INVISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
			tv_location.setText("正在获取当前位置...");
			break;
		case 2:
			dingwei.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
			if (isFromBr)
			{
				tv_location.setText("我在  " + address);
			}
			else
			{
				if (address != null && !address.equals(""))
				{
					tv_location.setText("我在  " + address);
				}
				else
				{
					// The first empty address falls back to loading once; later empty results show
					// the failure hint.
					if (isFirstPlace)
					{
						showInfoWindow(1);
						isFirstPlace = false;
					}
					else
					{
						tv_location.setText("获取地理位置失败，请拖动地图试试..");
					}
				}
			}
			//3秒后切换为呼叫经纪人按钮
			if (address != null && !address.equals(""))
			{
				handler.sendEmptyMessageDelayed(998, 3000);
			}
			break;
		case 3:
			call_agent.setVisibility(View.VISIBLE);
			dingwei.setVisibility(View.INVISIBLE);
			iv_location.setClickable(true);
			break;
		}
	}
	/**
	 * Created with the no-argument constructor, so it runs on the fragment's creating thread and
	 * calls showInfoWindow(3) there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 998)
			{
				showInfoWindow(3);
			}
		};
	};
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_search:
			//因为本身在地图中心 所以把搜索地图中的地址也作为中心点传过去
			Intent intent_search = new Intent(getActivity(), SearchAgentInMapActivity.class);
			intent_search.putExtra("Latitude", Latitude);
			intent_search.putExtra("Longitude", Longitude);
			startActivity(intent_search);
			break;
		case R.id.iv_location:
			// The button stays disabled until the next location fix or showInfoWindow(3)
			// re-enables it.
			iv_location.setClickable(false);
			showInfoWindow(1);
			isFromBr = false;
			if (mLocClient != null)
			{
				showInfoWindow(1);
				if (mLocClient.isStarted())
				{
					mLocClient.requestLocation();
				}
				else
				{
					mLocClient.start();
					
				}
			}
			break;
		case R.id.call_agent:
			showAgentSearchDialog(Latitude, Longitude, city);
			break;
		case R.id.yyjjr:
			startActivity(new Intent(getActivity(), AgentYuYActivity.class));
			break;
		}
	}

	/**
	 * 查找附近的经纪人
	 * 
	 * @param Latitude
	 * @param Longitude
	 * @param mCity
	 */
	public void showAgentSearchDialog(Double Latitude, Double Longitude, String mCity)
	{
		// Does nothing unless Judge.StringNotNull accepts the city, which is set only after a
		// location fix.
		if (Judge.StringNotNull(mCity))
		{
		
			RadarView rv = new RadarView(getActivity());
			rv.setBackgroundColor(Color.parseColor("#bbffffff"));
			//创建一个PopuWindow，带有自定义内容的界面
			final PopupWindow mRadarDialog = new PopupWindow(rv, mMapView.getWidth(), mMapView.getHeight());
			mRadarDialog.setOutsideTouchable(false);
			mRadarDialog.setFocusable(true);
			mRadarDialog.setBackgroundDrawable(new ColorDrawable(0x80000000));
			//显示PopuWindow
			mRadarDialog.showAsDropDown(mMapView, -mRadarDialog.getWidth(), -mRadarDialog.getHeight());
			//找附近的经纪人
			ReaderTast task = new ReaderTast()
			{
				String Longitude;
				String Latitude;
				String mCity;
				@Override
				public void doComplete(ReaderBase reader)
				{
					super.doComplete(reader);
					mRadarDialog.dismiss();
				}
				@Override
				public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException, Exception
				{
					try
					{
						// The two-second sleep keeps the radar animation on screen before the
						// request is built.
						Thread.sleep(2000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// Parameters arrive as longitude, latitude, trimmed city and account. They are
					// stored for doSuccess.
					Longitude = params[0];
					Latitude = params[1];
					mCity = params[2];
					return new GetNearByAgentReader(params[0], params[1], params[2], params[3]);
				}
				@Override
				public void doSuccess(ReaderBase reader)
				{
					// If the popup has already been dismissed, the agent list is not opened.
					if (mRadarDialog.isShowing())
					{
						GetNearByAgentReader r = (GetNearByAgentReader) reader;
						Intent intent = new Intent(getActivity(), AgentListActivity_.class);
						intent.putExtra("AgentList", r.getAgent());
						intent.putExtra("Longitude", Longitude);
						intent.putExtra("Latitude", Latitude);
						intent.putExtra("mCity", mCity);
						getActivity().startActivity(intent);
					}
				}
			};

			// The city loses its last character, so a five-character name is sent as its first
			// four.
			task.execute(Longitude + "", Latitude + "", mCity.substring(0, mCity.length() - 1), AppPreference.I()
					.getAccount());

		}
	}

	@Override
	public SharedPreferences getSharedPreferences()
	{
		return null;
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// Only the first POI's name is used. With no POIs, address and the strip stay as they
		// were.
		if (result != null)
		{
			List<PoiInfo> poiInfos = result.getPoiList();
			if (poiInfos != null && !poiInfos.isEmpty())
			{
				address = poiInfos.get(0).name;
				showInfoWindow(2);
				loadMyPlace(Latitude, Longitude);
			}
		}
	}

	/**
	 * 定位结果回调
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			
			// Runs before the null check, so even a null fix re-enables the locate button.
			iv_location.setClickable(true);
			// mMapView is null after onDestroy, so late fixes are ignored.
			if (location == null || mMapView == null)
			{
				return;
			}
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			call_agent.setVisibility(View.GONE);
			try
			{
				//获取当前的城市
				city = location.getCity();
				// Asynchronous; the name arrives later in onGetReverseGeoCodeResult.
				gc.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(Latitude, Longitude)));
				location.getStreet();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			//设置定位数据
			MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(Latitude).longitude(
					Longitude).build();
			mBaiduMap.setMyLocationData(locData);
			//设置缩放比例
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
			mBaiduMap.setMapStatus(msu);
			// Recentres the map now. The strip is refreshed here only if a city is already known.
			loadMyPlace(Latitude, Longitude);
		}
	}

	/**
	 * Animates the map to the point when the map exists. It shows the address strip only once a
	 * city is known, so a restored first-launch position only moves the map.
	 */
	private void loadMyPlace(double Latitude, double Longitude)
	{
		LatLng ll = new LatLng(Latitude, Longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		if (mBaiduMap != null)
		{
			mBaiduMap.animateMapStatus(u);
		}
		if (city != null && !city.equals(""))
		{
			showInfoWindow(2);
		}
	}
	class SearchBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			isFromBr = true;
			// Missing extras default to 0.0 for either coordinate.
			Latitude = intent.getDoubleExtra("latitude", 0.0);
			Longitude = intent.getDoubleExtra("longitude", 0.0);
			address = intent.getStringExtra("name");
			loadMyPlace(Latitude, Longitude);
		}
	}
	/**
	 * Cleared after the saved position is restored once.
	 */
	boolean isFirstLaunch = true;
}
