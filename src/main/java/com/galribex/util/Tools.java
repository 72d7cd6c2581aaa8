/*
 * Static helpers shared by the SDK: server URL templates, logging, reflective calls, and device
 * and network queries used when building requests. The config URLs are fixed when the class loads.
 * The report URLs are first built from the same host and can be moved by setReportHeader.
 * invokeMethod and getField return null instead of throwing, so callers can probe classes that may
 * be absent.
 */
package com.galribex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class Tools {
	private static final String TAG = "galribex";
	// host[:port] of the ad config and report server, a setting (system property "galribex.host")
	public static final String SERVER_HOST = "http://" + System.getProperty("galribex.host", "localhost");
	/**
	 * Filled by String.format: %s takes text, and %d takes the simulator flag and the time.
	 */
	private static final String CONFIG_QUERY = "?keys=%s&appver=%s&simulator=%d&location=%s&time=%d&sdkver=%s";
	public static final String urlConfig_banner = SERVER_HOST + "/config/banner" + CONFIG_QUERY;
	public static final String urlConfig_instl = SERVER_HOST + "/config/instl" + CONFIG_QUERY;
	public static final String urlConfig_spread = SERVER_HOST + "/config/spread" + CONFIG_QUERY;
	public static final String urlConfig_native = SERVER_HOST + "/config/native" + CONFIG_QUERY;
	public static final String urlConfig_video = SERVER_HOST + "/config/video" + CONFIG_QUERY;
	/**
	 * Set by the static block and replaced together by setReportHeader.
	 */
	public static String report_url, appReport_banner, appReport_instl, appReport_spread, appReport_native, appReport_video;
	public static int configVer;
	public static double adfill_precent_banner;
	public static int dispatchMode;

	static {
		// Until a config names another host, reports go to the same server as the configs.
		setReportHeader(SERVER_HOST);
	}

	/** Points the report URLs at another host; the config's "report" field names it. */
	public static void setReportHeader(String header) {
		// A null or empty host keeps the current report URLs.
		if (TextUtils.isEmpty(header)) {
			return;
		}
		// A format template; its arguments must follow this order and these %s/%d types.
		report_url = header + "/report/ad?key=%s&stat=%d&adtype=%d&sp=%s&time=%s&sdkver=%s&uuid=%s&nid=%s&cfgver=%d&type=%d&ntype=%s&simulator=%d&token=%s";
		String start = "?key=%s&uuid=%s&dev=%s&os=%s&res=%s&sp=%s&net=%s&channel=%s&platform=%s&time=%d&sdkver=%s&cfgver=%d";
		appReport_banner = header + "/report/start/banner" + start;
		appReport_instl = header + "/report/start/instl" + start;
		appReport_spread = header + "/report/start/spread" + start;
		appReport_native = header + "/report/start/native" + start;
		appReport_video = header + "/report/start/video" + start;
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logError(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}

	/** Calls a static method by class and method name; null when either is missing or the call throws. */
	public static Object invokeMethod(String className, String methodName, Class[] types, Object[] args) {
		try {
			// getMethod finds only public methods, and invoking with a null receiver means the
			// target must be static.
			Method method = Class.forName(className).getMethod(methodName, types);
			return method.invoke(null, args);
		} catch (Exception | LinkageError e) {
			Log.w(TAG, "invokeMethod " + className + "." + methodName + ": " + e);
			return null;
		}
	}

	/** Reads a static field by class and field name; null when missing. */
	public static Object getField(String className, String fieldName) {
		try {
			// Only public static fields can be read this way, since get(null) has no instance.
			return Class.forName(className).getField(fieldName).get(null);
		} catch (Exception e) {
			Log.w(TAG, "getField " + className + "." + fieldName + ": " + e);
			return null;
		}
	}

	public static long currentSecond() {
		// Whole seconds, truncated; for example, 12999 ms gives 12.
		return System.currentTimeMillis() / 1000;
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId can throw SecurityException without the phone permission, which then
			// also yields an empty string.
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The network operator code (MCC+MNC), e.g. 46000. */
	public static String getCountryCode(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}

	/** The "channel" meta-data of the application, or "unknown". */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values may be numbers, so String.valueOf turns an integer 100 into "100".
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return String.valueOf(info.metaData.get("channel"));
			}
		} catch (Exception e) {
			logError("getChannel", e);
		}
		return "unknown";
	}

	public static int isSimulator(Context context) {
		// Returned as 1 or 0 so it fits the %d of the query templates.
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk") ? 1 : 0;
	}

	/** True when the device's network country is known and is not China. */
	public static boolean isLocateForeign(Context context) {
		String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		// An empty ISO, as happens without a network, counts as not foreign.
		return !TextUtils.isEmpty(iso) && !"cn".equalsIgnoreCase(iso);
	}

	public static boolean isConnectInternet(Context context) {
		// getActiveNetworkInfo is null when no network is active.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
