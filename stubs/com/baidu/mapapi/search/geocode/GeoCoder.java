// Stand-in for the Baidu search SDK's GeoCoder: answers from the stand-in server's places
// (com.baidu.mapapi.search.core.Places). A reverse lookup gives the places within 2 km of the
// point, nearest first; a lookup gives the place of that city whose name is the address (or
// contains it), else a result with no location.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	static final double RADIUS = 2000;

	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		Places.ask(new Places.Answer<ReverseGeoCodeResult>() {
			@Override
			public ReverseGeoCodeResult compute(List<Places.Place> places) {
				ReverseGeoCodeResult r = new ReverseGeoCodeResult();
				r.poiList = new ArrayList<PoiInfo>(Places.near(places, option.location, RADIUS));
				return r;
			}
		}, new Places.Callback<ReverseGeoCodeResult>() {
			@Override
			public void done(ReverseGeoCodeResult result) {
				if (mListener != null && !mDestroyed) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean geocode(final GeoCodeOption option) {
		Places.ask(new Places.Answer<GeoCodeResult>() {
			@Override
			public GeoCodeResult compute(List<Places.Place> places) {
				GeoCodeResult r = new GeoCodeResult();
				String address = option.address == null ? "" : option.address.trim();
				for (Places.Place p : places) {
					if (address.length() > 0 && Places.inCity(p, option.city) && p.name.contains(address)
							&& (r.location == null || p.name.equals(address))) {
						r.location = p.location;
						r.address = p.name;
					}
				}
				return r;
			}
		}, new Places.Callback<GeoCodeResult>() {
			@Override
			public void done(GeoCodeResult result) {
				if (mListener != null && !mDestroyed) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
	}
}
