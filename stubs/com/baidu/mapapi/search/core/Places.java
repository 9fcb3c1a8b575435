// Part of the Baidu map/search/location stand-ins: the places their answers are computed from.
// They come from the stand-in server (GET {persist.env.host}/mapapi/places, a list of
// {name, city, district, street, lat, lng}); each question is answered on a worker thread and the
// answer handed to the caller on the main thread, as the SDK's listeners are called.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.utils.ZorenProperties;

public class Places {

	/** One place the server knows. */
	public static class Place extends PoiInfo {
		public String district;
		public String street;
	}

	public interface Answer<T> {
		T compute(List<Place> places);
	}

	public interface Callback<T> {
		void done(T result);
	}

	/** Computes an answer from the places on a worker thread and hands it to the callback on the main thread (null when the places can't be had). */
	public static <T> void ask(final Answer<T> answer, final Callback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = answer.compute(load());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final T r = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.done(r);
					}
				});
			}
		}).start();
	}

	/** Great-circle distance between two points, in metres. */
	public static double metres(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Places sorted by distance from a point, those within the radius (metres). */
	public static List<Place> near(List<Place> places, LatLng at, double radius) {
		List<Place> near = new ArrayList<Place>();
		for (Place p : places) {
			if (metres(p.location, at) <= radius) {
				int i = 0;
				while (i < near.size() && metres(near.get(i).location, at) <= metres(p.location, at)) {
					i++;
				}
				near.add(i, p);
			}
		}
		return near;
	}

	/** True when the place lies in the city ("武汉" and "武汉市" name the same city); a null city matches all. */
	public static boolean inCity(Place p, String city) {
		return city == null || city.length() == 0 || p.city.startsWith(city) || city.startsWith(p.city);
	}

	private static List<Place> load() throws Exception {
		String host = ZorenProperties.getString("persist.env.host", "");
		HttpURLConnection c = (HttpURLConnection) new URL(host + "/mapapi/places").openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		JSONArray rows = new JSONArray(out.toString("UTF-8"));
		List<Place> places = new ArrayList<Place>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			Place p = new Place();
			p.name = o.getString("name");
			p.city = o.getString("city");
			p.district = o.optString("district");
			p.street = o.optString("street");
			p.address = p.district + p.street;
			p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
			places.add(p);
		}
		return places;
	}
}
