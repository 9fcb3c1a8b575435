/*
 * Collects device and app identity values and assembles them into the header map sent with HTTP
 * requests. Costly lookups (MAC, version code and name, manifest meta-data, signing-certificate
 * digest) are kept in one shared static JsonObject. Each of these getters checks the cache first,
 * then falls back to StrUtil or the package manager, and stores only a non-empty or positive
 * result, so a failed lookup is retried on the next call. AppContext.I must be set before the
 * package lookups, or they yield empty strings and zero.
 */
package com.ixvenor.zcf.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.Log;
import cn.sharesdk.utils.MyLocation;
import cn.sharesdk.utils.StrUtil;

import com.ixvenor.zcf.AppContext;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class ClientInfo {
	public static final String TAG = ClientInfo.class.getSimpleName();

	/**
	 * Shared by every cached getter in the nested classes; keys are namespaced strings such as
	 * "Device.MAC" or "App.MetaData.<key>".
	 */
	private static final JsonObject mCache = new JsonObject();

	/**
	 * Public mutable fields that start empty; getHttpHeader reads them as they stand, so whatever
	 * is assigned before a request is what gets sent.
	 */
	public static class Baidu {
		public static String appid = "";		
		public static String userId = "";
		public static String channelId = "";
		public static String requestId = "";
	}
	
	public static class Device {
		public static String getID() {
			return android.os.Build.SERIAL;
		}

		public static String getName() {
			return android.os.Build.MODEL;
		}

		public static String getOSVersion() {
			// For example, release "4.4" gives "android 4.4"; read live on each call, not cached.
			return String.format("android %s", android.os.Build.VERSION.RELEASE);
		}

		public static String getMac() {
			String mMac = mCache.optString("Device.MAC", "");
			if (TextUtils.isEmpty(mMac)) {
				mMac = StrUtil.getMacAddress("");
				// The all-zero placeholder is returned but not cached, so the next call tries the
				// lookup again.
				if (TextUtils.isEmpty(mMac)) {
					mMac = "00:00:00:00:00:00";
				} else {
					mCache.put("Device.MAC", mMac);
				}
			}
			return mMac;
		}

	}
	
	public static class App {
		public static String getType() {
			return "1";
		}
		
		public static String getSource() {
			return "Xiaofund";
		}
		
		/**
		 * Requests meta-data and signatures together so one PackageInfo serves the version,
		 * meta-data and signature getters; returns null when AppContext.I is unset or the lookup
		 * throws, since the exception is swallowed.
		 */
		private static PackageInfo getPackageInfo() {
			PackageInfo info = null;
			if (AppContext.I != null) {
				try {
					info = AppContext.I.getPackageManager().getPackageInfo(
							AppContext.I.getPackageName(),
							PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
				} catch (Exception e) {
				}
			}
			return info;
		}

		public static int getVersionCode() {
			int mValue = mCache.optInt("App.VersionCode", 0);
			// Zero means not yet cached; with no PackageInfo the result stays 0 and is not stored,
			// so later calls retry.
			if (mValue <= 0) {
				PackageInfo mPackageInfo = getPackageInfo();
				mValue = (mPackageInfo == null ? 0 : mPackageInfo.versionCode);
				if (mValue > 0) {
					mCache.put("App.VersionCode", mValue);
				}
			}
			
			return mValue;
		}
		
		public static String getVersionName() {
			String mValue = mCache.optString("App.VersionName", "");
			if (TextUtils.isEmpty(mValue)) {
				PackageInfo mPackageInfo = getPackageInfo();
				mValue = (mPackageInfo == null ? "" : mPackageInfo.versionName);
				if (!TextUtils.isEmpty(mValue)) {
					mCache.put("App.VersionName", mValue);
				}
			}
			
			return mValue;
		}
		
		/**
		 * Only string entries are found, since Bundle.getString gives null for a missing key or a
		 * value of another type; the default is never cached, so getMetaData("K", "d") with no "K"
		 * entry returns "d" after a fresh lookup each time.
		 */
		public static String getMetaData(String mKey, String defaultValue) {
			String MetaDataKey = "App.MetaData." + mKey;
			String mValue = mCache.optString(MetaDataKey, "");
			if (!TextUtils.isEmpty(mValue)) {
				return mValue;
			} else {
				PackageInfo mPackageInfo = getPackageInfo();
				if (mPackageInfo != null && mPackageInfo.applicationInfo != null && mPackageInfo.applicationInfo.metaData != null) {
					mValue = mPackageInfo.applicationInfo.metaData.getString(mKey);
				}
				if (!TextUtils.isEmpty(mValue)) {
					mCache.put(MetaDataKey, mValue);
					return mValue;
				}
			}
			
			return defaultValue;
		}
		
		/**
		 * The value is the SHA-1 digest of the first signing certificate's encoded form, written
		 * as hex with an empty separator.
		 */
		public static String getSignature() {
			String mSignature = mCache.optString("App.Signature", "");
			if (TextUtils.isEmpty(mSignature)) {
				try {
					PackageInfo mPackageInfo = getPackageInfo();
					if (mPackageInfo == null || mPackageInfo.signatures == null || mPackageInfo.signatures.length < 1) {
						// Throwing jumps to the catch with mSignature still empty, so nothing is
						// cached and "" is returned.
						throw new Exception("签名不存在！");
					}
					
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					Certificate cert = cf.generateCertificate(new ByteArrayInputStream(mPackageInfo.signatures[0].toByteArray()));
					// Only an X.509 certificate yields a digest; any other type leaves the result
					// empty.
					if (cert instanceof X509Certificate) {
						Log.d(TAG, "########################" + mPackageInfo.packageName + "签名信息#########################");
						MessageDigest md = MessageDigest.getInstance("SHA1");
						mSignature = StrUtil.byte2Hex(md.digest( cert.getEncoded()), "");
						Log.d(TAG,    "【签名　　】：" + mSignature);
						Log.d(TAG,    "--------------------------详情-----------------------");
						X509Certificate X509Cert = (X509Certificate)cert;
						Log.d(TAG,    "【所有者　】：" + X509Cert.getSubjectDN());
						Log.d(TAG,    "【版本号　】：" + X509Cert.getVersion());
						Log.d(TAG,    "【序列号　】：" + X509Cert.getSerialNumber().toString(16));
						Log.d(TAG,    "【类型　　】：" + X509Cert.getType());
						Log.d(TAG,    "【签发者　】：" + X509Cert.getIssuerDN());
						Log.d(TAG,    "【有效期　】：" + X509Cert.getNotBefore());
						Log.d(TAG,    "【签名算法】：" + X509Cert.getSigAlgName());
						Log.d(TAG,    "【公钥　　】：" + X509Cert.getPublicKey());
						Log.d(TAG,    "##################################################################################");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception, including the one thrown above, still reaches this check, so a
				// failed read caches nothing.
				if (!TextUtils.isEmpty(mSignature)) {
					mCache.put("App.Signature", mSignature);
				}
			}
			
			return mSignature;
		}
	}
	
	/**
	 * Reads the device and app values the request headers send, so they are cached from the start.
	 */
	public static void init() {
		Device.getMac();
		App.getVersionCode();
		App.getVersionName();
		App.getSignature();
	}

	/**
	 * Builds a new map on each call; cached values make repeat calls cheap after init, while
	 * serial, model, OS version and location are read live.
	 */
	public static Map<String, String> getHttpHeader() {
		HashMap<String, String> retMap = new HashMap<String, String>();
		retMap.put("baiduUserId", ClientInfo.Baidu.userId);
		retMap.put("baiduChannelId", ClientInfo.Baidu.channelId);
		retMap.put("baiduAppId", ClientInfo.Baidu.appid);
		retMap.put("systemInfo", ClientInfo.Device.getOSVersion());
		retMap.put("deviceInfo", ClientInfo.Device.getName());
		retMap.put("deviceId", ClientInfo.Device.getID());
		retMap.put("macIp", ClientInfo.Device.getMac());
		retMap.put("systemType", ClientInfo.App.getType());
		retMap.put("source", ClientInfo.App.getSource());
		// The int is turned into text, so an unavailable version code is sent as "0".
		retMap.put("versionNum", ClientInfo.App.getVersionCode() + "");
		retMap.put("version", ClientInfo.App.getVersionName());
		retMap.put("Signature", ClientInfo.App.getSignature());
		Location location = MyLocation.getLastKnownLocation(AppContext.I);
		// Without a last known location the geoLat and geoLong keys are left out, rather than sent
		// empty.
		if (location != null) {
			retMap.put("geoLat", location.getLatitude()+"");
			retMap.put("geoLong", location.getLongitude()+"");
		}
		return retMap;
	}
}
