// Stand-in for the Baidu location SDK's LocationClient. The device is a setting: the system
// property persist.env.location holds "latitude,longitude" (bd09ll); when it is unset there is no
// fix and listeners get null. start() and requestLocation() each hand the listeners one fix on the
// main thread; with address type "all" the fix carries the city and street of the nearest of the
// stand-in server's places (com.baidu.mapapi.search.core.Places), as the service would add them.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.utils.ZorenProperties;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public int requestLocation() {
		if (!mStarted) {
			return 6;
		}
		final String[] setting = ZorenProperties.getString("persist.env.location", "").split(",");
		final boolean withAddress = "all".equals(mOption.addrType);
		Places.ask(new Places.Answer<BDLocation>() {
			@Override
			public BDLocation compute(List<Places.Place> places) {
				BDLocation fix = new BDLocation();
				fix.latitude = Double.parseDouble(setting[0].trim());
				fix.longitude = Double.parseDouble(setting[1].trim());
				List<Places.Place> near = Places.near(places, new LatLng(fix.latitude, fix.longitude), Double.MAX_VALUE);
				if (withAddress && !near.isEmpty()) {
					fix.city = near.get(0).city;
					fix.street = near.get(0).street;
				}
				return fix;
			}
		}, new Places.Callback<BDLocation>() {
			@Override
			public void done(BDLocation fix) {
				if (mStarted) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
						l.onReceiveLocation(fix);
					}
				}
			}
		});
		return 0;
	}
}
