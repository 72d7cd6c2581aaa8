/*
 * Fetches ad configuration for a set of app keys and one ad type, stores it per key in
 * SharedPreferences, and turns it into AdRation objects passed to a ConfigInterface listener.
 * getConfig queues a FetchConfigRunnable on a single-thread scheduler. Depending on connectivity
 * and the refresh flag, that runnable serves stored entries, fetches missing keys over HTTP and
 * registers a repeating ten-minute refresh. parseConfiguration, parse, parseRationsJson and
 * parseExtraJson convert the JSON and write each parsed key back to preferences. clientReport and
 * reportAppStart send report URLs through the same scheduler, using device fields filled once when
 * the singleton is built.
 */
package com.galribex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galribex.interfaces.ConfigInterface;
import com.galribex.util.Tools;
import com.galribex.util.base64.Crypts;
import com.galribex.util.obj.AdRation;
import com.galribex.util.obj.Extra;
import com.galribex.util.obj.Ration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigReportManager {
	/**
	 * Created on the first getInstance call and then kept in this static field, so every caller
	 * shares one scheduler, refresh map and set of device fields.
	 */
	private static ConfigReportManager mInstance;
	/**
	 * A single-thread executor runs one task at a time in submission order, so a fetch, its
	 * delayed refreshes and report pings never run at the same time.
	 */
	private ScheduledExecutorService scheduler;
	// one periodic refresh per keys and suffix: a new getConfig for them replaces the old one
	private final HashMap<String, ScheduledFuture<?>> refreshes = new HashMap<String, ScheduledFuture<?>>();
	private Context context;

	/**
	 * Appended as the last part of the string that generalMd5Token hashes.
	 */
	public static final String sectrtKey = "YOUR_SECRET_KEY";

	/**
	 * These defaults are overwritten by initDeviceInfo. If that method throws partway through,
	 * fields assigned before the failure keep their new values and the rest keep these.
	 */
	private String imei = new String("000000000000000");
	private String typeDev = new String("SDK");
	private String osVer = new String("2.1-update1");
	private String resolution = new String("320*480");
	private String servicePro = new String("46000");
	private String netType = new String("2G/3G");
	private String channel = new String("unknown");
	private String platform = new String("android");

	// cached configuration stays valid for ten minutes
	private static final int CACHEPEROID = 10 * 60 * 1000;
	/**
	 * Used for both the connect timeout and the read timeout in getResponse.
	 */
	private static final int DEFAULETIMEOUT = 5 * 1000;
	private static final String CONFIG = "config";
	/**
	 * Preference key for the save time. prepareConfig compares it against CACHEPEROID.
	 */
	private static final String TIME = "time";
	/**
	 * mSimulator is sent as a URL parameter. mLocation chooses "foreign" or "china" in request
	 * URLs and chooses which section getOfflineConfig reads.
	 */
	private int mSimulator;
	private boolean mLocation;
	private String appName, appVersion, bundle;

	/**
	 * Stores the application context instead of the given one, so the long-lived singleton does
	 * not hold on to a shorter-lived context. Device details are read once, here.
	 */
	private ConfigReportManager(Context context) {
		this.context = context.getApplicationContext();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		initDeviceInfo();
	}

	/**
	 * The context only matters on the first call. Later calls return the existing instance and
	 * ignore their argument.
	 */
	public static ConfigReportManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConfigReportManager(context);
		}
		return mInstance;
	}

	/**
	 * Replaces a scheduler that has been shut down, so callers always get one that accepts tasks.
	 */
	public ScheduledExecutorService getScheduler() {
		if (scheduler.isShutdown() || scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		return scheduler;
	}

	/**
	 * Fills the device fields, partly through reflective calls to a utility class. Any exception
	 * is logged and stops the remaining assignments.
	 */
	private void initDeviceInfo() {
		try {
			if (context == null) {
				return;
			}
			int[] wh = (int[]) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getWidthAndHeight", new Class[] { Context.class, boolean.class }, new Object[] {
					context, true });
			netType = (String) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getNetworkType", new Class[] { Context.class }, new Object[] { context });
			appName = (String) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getAppName", new Class[] { Context.class }, new Object[] { context });
			appVersion = (String) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getAppVersionName", new Class[] { Context.class }, new Object[] { context });
			osVer = (String) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getDevOsVer", new Class[] {}, new Object[] {});
			typeDev = (String) Tools.invokeMethod("com.kuaiyou.utils.AdViewUtils", "getDevType", new Class[] {}, new Object[] {});
			imei = Tools.getImei(context);
			// For example, a width and height of 1080 and 1920 give "1080*1920".
			resolution = wh[0] + "*" + wh[1];
			servicePro = Tools.getCountryCode(context);
			bundle = context.getPackageName();
			channel = Tools.getChannel(context);
			mSimulator = Tools.isSimulator(context);
			mLocation = Tools.isLocateForeign(context);
		} catch (Exception e) {
			e.printStackTrace();
			Tools.logError("method :initDeviceInfo：", e);

		}
	}

	/**
	 * Returns at once. The fetch and every listener callback run later on the scheduler thread,
	 * not on the caller's thread.
	 */
	public void getConfig(String[] key, String suffix, boolean refresh, ConfigInterface listener) {
		if (scheduler.isShutdown() || scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		scheduler.execute(new FetchConfigRunnable(this, key, suffix, refresh, listener));
	}

	/**
	 * Reaches the manager through a WeakReference and carries the keys, the ad-type suffix, the
	 * force flag and the listener for a single fetch.
	 */
	private static class FetchConfigRunnable implements Runnable {
		private WeakReference<ConfigReportManager> configReportManager;
		private String[] keys;
		private String suffix;
		private boolean forceUpdate;
		private ConfigInterface configInterface;

		public FetchConfigRunnable(ConfigReportManager confManager, String[] key, String suffix, boolean forceUpdate, ConfigInterface load) {
			this.keys = key;
			this.suffix = suffix;
			this.forceUpdate = forceUpdate;
			this.configInterface = load;
			configReportManager = new WeakReference<ConfigReportManager>(confManager);
		}

		/**
		 * Joins keys with commas, e.g. {"a","b"} gives "a,b". An empty array gives "", and null
		 * gives null, which String.format then writes as "null".
		 */
		private String arrayToString(String[] key) {
			if (key == null) {
				return null;
			}
			String string = "";
			for (int i = 0, size = key.length; i < size; i++) {
				string += key[i] + ",";
			}
			if (string.length() > 0 && string.endsWith(",")) {
				string = string.substring(0, string.length() - 1);
			}
			return string;
		}

		public void run() {
			Tools.logInfo("FetchConfigRunnable");
			configReportManager.get().getOfflineConfig(configReportManager.get().context);

			String urlConfigTemp = "";
			// The suffix selects the URL template. An unknown suffix ends the task with no
			// callback and no refresh scheduled.
			if (suffix.equals("_banner")) {
				urlConfigTemp = Tools.urlConfig_banner;
			} else if (suffix.equals("_instl")) {
				urlConfigTemp = Tools.urlConfig_instl;
			} else if (suffix.equals("_spread")) {
				urlConfigTemp = Tools.urlConfig_spread;
			} else if (suffix.equals("_native")) {
				urlConfigTemp = Tools.urlConfig_native;
			} else if (suffix.equals("_video")) {
				urlConfigTemp = Tools.urlConfig_video;
			} else {
				Tools.logInfo("type error");
				return;
			}

			// With no connection, only banners are served, and only from stored preference values,
			// whatever their age. For example, keys {"k1"} with a stored "k1_banner" value produce
			// {"k1":{...}}. A refresh is still scheduled so data arrives once the network is back.
			if (!Tools.isConnectInternet(configReportManager.get().context)) {
				if (suffix.equals("_banner")) {
					JSONObject localJsonObject = new JSONObject();
					for (String key : keys) {
						String appConfig = configReportManager.get().loadLocalConfig(configReportManager.get().context, key, suffix);
						if (!TextUtils.isEmpty(appConfig)) {
							try {
								localJsonObject.put(key, new JSONObject(appConfig));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					notifyInterface(configReportManager.get().parseConfiguration(localJsonObject.toString(), suffix, false), true);
				} else {
					Tools.logInfo("Get config failed ,plz check the network");
				}
				// Template arguments in order: joined keys, app version, simulator flag, region,
				// current seconds and the reflected SDK version field.
				String urlConfig = String.format(urlConfigTemp, arrayToString(keys), configReportManager.get().appVersion, configReportManager.get().mSimulator,
						configReportManager.get().mLocation ? "foreign" : "china", Tools.currentSecond(), Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"));
				// The map key is the joined keys plus the suffix, e.g. "a,b_banner". put returns
				// any earlier refresh for the same key, and cancel(false) stops it from repeating
				// without interrupting a run already in progress.
				ScheduledFuture<?> old = configReportManager.get().refreshes.put(arrayToString(keys) + suffix,
						configReportManager.get().scheduler.scheduleAtFixedRate(new ResopnseRunnable(this, urlConfig, suffix), 10, 10, TimeUnit.MINUTES));
				if (old != null) {
					old.cancel(false);
				}
				Tools.logInfo("FetchConfigRunnab le done");
				return;
			}

			// Without a forced update, stored values younger than CACHEPEROID are reused, and only
			// keys without such a value are requested from the server.
			if (!forceUpdate) {
				HashMap<String, String> pureKeyConfig = prepareConfig(configReportManager.get().context, keys, suffix);
				String[] keyLess;
				// For example, keys {"a","b","c"} with a fresh value only for "b" give keyLess
				// {"a","c"}, so the request URL asks for "a,c".
				if (pureKeyConfig.size() != keys.length) {
					keyLess = new String[keys.length - pureKeyConfig.size()];
					int s = 0;
					for (int i = 0; i < keys.length; i++) {
						if (!pureKeyConfig.containsKey(keys[i])) {
							keyLess[s] = keys[i];
							s++;
						}
					}
				} else {
					keyLess = null;
				}
				String urlConfigLess = String.format(urlConfigTemp, arrayToString(keyLess), configReportManager.get().appVersion, configReportManager.get().mSimulator,
						configReportManager.get().mLocation ? "foreign" : "china", Tools.currentSecond(), Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"));

				JSONObject cacheJson = getCacheJson(pureKeyConfig);
				// When every key is fresh, the listener gets only a cache callback and no request
				// is made now. An empty keys array also makes both sizes zero, but the length
				// check sends it to the fetch branch.
				if (keys.length > 0 && pureKeyConfig.size() == keys.length) {
					notifyInterface(configReportManager.get().parseConfiguration(cacheJson.toString(), suffix, false), true);
				} else {
					// With partial cache, the listener can get two callbacks: first the stored
					// keys as cache, then the network result for the missing keys.
					if (!TextUtils.isEmpty(cacheJson.toString()) && !cacheJson.toString().equals("{}")) {
						notifyInterface(configReportManager.get().parseConfiguration(cacheJson.toString(), suffix, false), true);
					}
					String response = getResponse(urlConfigLess);
					// An empty or failed response falls back to the bundled asset config. Parsing
					// it saves each key to preferences as if it had come from the server.
					if (TextUtils.isEmpty(response)) {
						response = configReportManager.get().getOfflineConfig(configReportManager.get().context);
					}
					notifyInterface(configReportManager.get().parseConfiguration(response, suffix, false), false);
				}
				String urlConfig = String.format(urlConfigTemp, arrayToString(keys), configReportManager.get().appVersion, configReportManager.get().mSimulator,
						configReportManager.get().mLocation ? "foreign" : "china", Tools.currentSecond(), Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"));
				// A one-off fetch of all keys ten seconds later, so values served from cache get
				// replaced by server data.
				configReportManager.get().scheduler.schedule(new ResopnseRunnable(this, urlConfig, suffix), 10, TimeUnit.SECONDS);
			} else {
				// A forced update skips the cache and the asset fallback. An unusable response
				// reaches the listener as a failure.
				String urlConfig = String.format(urlConfigTemp, arrayToString(keys), configReportManager.get().appVersion, configReportManager.get().mSimulator,
						configReportManager.get().mLocation ? "foreign" : "china", Tools.currentSecond(), Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"));
				notifyInterface(configReportManager.get().parseConfiguration(getResponse(urlConfig), suffix, false), false);
			}
			// Both online paths end by registering the repeating ten-minute refresh, which
			// replaces any earlier one for the same keys and suffix.
			String urlConfig = String.format(urlConfigTemp, arrayToString(keys), configReportManager.get().appVersion, configReportManager.get().mSimulator,
					configReportManager.get().mLocation ? "foreign" : "china", Tools.currentSecond(), Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"));
			ScheduledFuture<?> old = configReportManager.get().refreshes.put(arrayToString(keys) + suffix,
					configReportManager.get().scheduler.scheduleAtFixedRate(new ResopnseRunnable(this, urlConfig, suffix), 10, 10, TimeUnit.MINUTES));
			if (old != null) {
				old.cancel(false);
			}
			Tools.logInfo("FetchConfigRunnab le done");
		}

		/**
		 * Reads each key from the preferences file named key plus suffix, the same name
		 * saveLocalConfig writes. An entry saved 9 minutes ago is kept, while one saved 11 minutes
		 * ago or an empty entry is left out.
		 */
		private static HashMap<String, String> prepareConfig(final Context context, final String[] keys, String suffix) {
			HashMap<String, String> configs = new HashMap<String, String>();
			for (String key : keys) {
				SharedPreferences pre = context.getSharedPreferences(key + suffix, 0);
				String cache = pre.getString("value", "");
				long time = pre.getLong(TIME, 0);
				if (!TextUtils.isEmpty(cache) && (System.currentTimeMillis() - time) < CACHEPEROID) {
					configs.put(key, cache);
				}
				Tools.logInfo("found key :" + key + " in cache : " + cache);
			}
			return configs;
		}

		/**
		 * Values that are not valid JSON objects are logged and left out of the result.
		 */
		private static JSONObject getCacheJson(HashMap<String, String> cache) {
			JSONObject cacheJson = new JSONObject();
			for (String key : cache.keySet()) {
				try {
					cacheJson.put(key, new JSONObject(cache.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Tools.logInfo("getCacheJson : " + cacheJson.toString());
			return cacheJson;
		}

		/**
		 * A null or empty list always produces the failure callback. Otherwise isCache chooses
		 * between the cache callback and the internet callback.
		 */
		private void notifyInterface(List<AdRation> adRationLists, boolean isCache) {
			if (adRationLists != null && adRationLists.size() > 0) {
				if (isCache) {
					if (configInterface != null) {
						configInterface.onConfigLoadedFromCache(adRationLists);
					}
				} else {
					if (configInterface != null) {
						configInterface.onConfigLoadedFromInternet(adRationLists);
					}
				}
			} else {
				if (configInterface != null) {
					configInterface.onConfigLoadedFialed("failed list is null");
				}
			}
		}

		/**
		 * Fetches its fixed URL on each run and always reports the result as coming from the
		 * internet. The URL, including its seconds timestamp, is built once, so every repeat sends
		 * the same timestamp.
		 */
		private static class ResopnseRunnable implements Runnable {
			FetchConfigRunnable fetchConfigRunnable;
			String url;
			String suffix;

			public ResopnseRunnable(FetchConfigRunnable f, String url, String suffix) {
				this.fetchConfigRunnable = f;
				this.url = url;
				this.suffix = suffix;
			}

			@Override
			public void run() {
				fetchConfigRunnable.notifyInterface(fetchConfigRunnable.configReportManager.get().parseConfiguration(getResponse(url), suffix, false), false);

			}

		}
	}

	/**
	 * Sends a GET request and discards the body. Used for the report URLs.
	 */
	private static class PingRunnable implements Runnable {
		private String url;

		public PingRunnable(String url) {
			this.url = url;
		}

		public void run() {
			getResponse(url);
		}
	}

	/**
	 * Maps the ad type to a numeric report type: banner 0, instl 1, spread 4, native 6, video 5.
	 * The same number is placed in the URL and fed into the token, so both must agree.
	 */
	public void clientReport(String typeSuffix, String nType, Ration ration) {
		String imei = this.imei;
		int oParamType;
		if (typeSuffix.equals("_banner")) {
			oParamType = 0;
		} else if (typeSuffix.equals("_instl")) {
			oParamType = 1;
		} else if (typeSuffix.equals("_spread")) {
			oParamType = 4;

		} else if (typeSuffix.equals("_native")) {
			oParamType = 6;
		} else if (typeSuffix.equals("_video")) {
			oParamType = 5;
		} else {
			Tools.logInfo("unknow report type,return");
			return;
		}
		// Computed once so the URL and the token carry the same timestamp.
		String timestamp = "" + Tools.currentSecond();

		String uReportUrl = String.format(Tools.report_url, ration.parentKey
				,0,
				ration.type, servicePro, timestamp, Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"), imei, ration.nid, Tools.configVer, oParamType,
				nType, mSimulator, generalMd5Token(timestamp, oParamType, nType, ration.type, ration.parentKey, imei));
		scheduler.execute(new PingRunnable(uReportUrl));
	}

	/**
	 * Does nothing when the format is empty. Otherwise it fills the start-report template with the
	 * device fields and sends it without waiting for the result.
	 */
	public void reportAppStart(String format, Ration adRation) {
		if (TextUtils.isEmpty(format))
			return;
		String url = String.format(format, adRation.parentKey, imei, typeDev, osVer, resolution, servicePro, netType, channel, platform, Tools.currentSecond(),
				Tools.getField("com.kuaiyou.utils.AdViewUtils", "VERSION"), Tools.configVer);
		scheduler.execute(new PingRunnable(url));
	}

	/**
	 * Concatenates timestamp, type, network type, ad type, app key, IMEI and the secret in that
	 * order and hashes the result with a reflectively called MD5 method. Changing the order
	 * changes the token.
	 */
	private String generalMd5Token(String timestamp, int type, String nType, int adtype, String appKey, String imei) {
		return (String) Tools.invokeMethod("com.kuaiyou.utils.MD5Utils", "MD5Encode", new Class[] { String.class }, new Object[] { timestamp + type + nType + adtype
				+ appKey + imei + sectrtKey });
	}

	/**
	 * Returns null on any failure, including a malformed URL, a timeout or a read error. It always
	 * disconnects, and it announces gzip and deflate support so that getResponseResult can decode
	 * either.
	 */
	private static String getResponse(String urlStr) {
		String response = null;
		HttpURLConnection urlConnection = null;
		URL url = null;
		try {
			url = new URL(urlStr);
			if (urlStr.startsWith("https://")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setConnectTimeout(DEFAULETIMEOUT);
			urlConnection.setReadTimeout(DEFAULETIMEOUT);
			urlConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");

			response = getResponseResult(urlConnection);
		} catch (Exception e) {
			Tools.logError("Caught Exception in PingUrlRunnable " + url, e);
		} finally {
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * readLine drops line breaks, so a body split over several lines comes back joined into one
	 * line. Any exception, including an error HTTP status from getInputStream, is logged and
	 * yields null.
	 */
	private static String getResponseResult(HttpURLConnection connection) {
		StringBuilder response = new StringBuilder();
		String responseStr = null;
		try {
			InputStream stream;
			stream = connection.getInputStream();

			String line;
			if (connection.getHeaderField("Content-Encoding") != null && connection.getHeaderField("Content-Encoding").equals("gzip")) {
				BufferedReader reader;
				// The gzip branch builds its reader without a charset, so the platform default
				// charset decodes the text.
				GZIPInputStream gis = new GZIPInputStream(new BufferedInputStream(stream));
				reader = new BufferedReader(new InputStreamReader(gis));
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			} else {
				if (connection.getHeaderField("Content-Encoding") != null && connection.getHeaderField("Content-Encoding").equals("deflate")) {

					// A deflate body is read fully into memory, inflated by a reflectively loaded
					// utility, and then read as UTF-8 like a plain body.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] b = new byte[100];
					int len;
					while ((len = stream.read(b, 0, b.length)) > 0) {
						bos.write(b, 0, len);
					}
					byte[] bs = bos.toByteArray();
					Class<?> deflateutils = Class.forName("com.kuaiyou.utils.DeflateUtils");
					Object deflateUtilsObj = deflateutils.newInstance();
					Method deflateTools = deflateutils.getDeclaredMethod("inflate", byte[].class);
					bs = (byte[]) deflateTools.invoke(deflateUtilsObj, bs);
					stream = new ByteArrayInputStream(bs);
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8").name()));
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			}
			responseStr = response.toString();

		} catch (Exception e) {
			e.printStackTrace();
			Tools.logError("method :getResponseResult报错：", e);
		}
		return responseStr;
	}

	/**
	 * Treats each top-level name as an app key whose value is that key's config. A string that is
	 * not a JSON object, including null, is caught, and null is returned, which notifyInterface
	 * reports as a failure.
	 */
	private ArrayList<AdRation> parseConfiguration(String configurationStr, String typeSuffix, boolean silent) {
		ArrayList<AdRation> allAds = null;
		Tools.logInfo("配置信息：" + configurationStr);

		try {
			allAds = null;
			JSONObject tmpJson = new JSONObject(configurationStr);
			Iterator<String> keys = tmpJson.keys();
			allAds = new ArrayList<AdRation>();
			while (keys.hasNext()) {
				String tmp = keys.next();
				AdRation ration;
				if (silent) {
					// Silent mode ignores the given values, parses the stored config for the first
					// key only and returns right away.
					ration = parse(new JSONObject(loadLocalConfig(context, tmp, typeSuffix)), tmp, typeSuffix);
					if (ration != null) {
						allAds.add(ration);
					}
					return allAds;
				} else {
					// A body of exactly {"result":0} produces no rations, so an empty list is
					// returned.
					if (tmpJson.has(tmp) && !tmpJson.toString().equals("{\"result\":0}")) {
						JSONObject config = tmpJson.optJSONObject(tmp);
						ration = parse(config, tmp, typeSuffix);
						if (ration != null) {
							allAds.add(ration);
							// Saving here with a fresh time is what lets prepareConfig treat this
							// key as fresh for the next ten minutes.
							saveLocalConfig(context, tmp + typeSuffix, config.toString());
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allAds;
	}

	/**
	 * Builds a config object from top-level asset files whose names start with "SDK". Each file
	 * contributes the "china_cfg" or "foreign_cfg" section, chosen by mLocation, under its name
	 * without ".txt", e.g. "SDKx.txt" becomes key "SDKx". Files that are unreadable or lack that
	 * section are skipped.
	 */
	private synchronized String getOfflineConfig(final Context context) {
		AssetManager assetMan;
		String res = "";
		try {
			assetMan = context.getAssets();
			String[] txtConfigs = assetMan.list("");
			if (txtConfigs != null && txtConfigs.length > 0) {
				JSONObject cacheJson = new JSONObject();
				for (String file : txtConfigs) {
					if (!file.contains("/")) {
						if (file.startsWith("SDK")) {
							try {
								InputStream is = assetMan.open(file);
								int size = is.available();
								byte[] buffer = new byte[size];
								is.read(buffer);
								is.close();
								String json = new String(buffer, Charset.forName("UTF-8"));
								JSONObject data = new JSONObject(json);
								JSONObject data_;
								if (!mLocation) {
									data_ = data.getJSONObject("china_cfg");
								} else {
									data_ = data.getJSONObject("foreign_cfg");
								}
								cacheJson.put(file.replace(".txt", ""), data_);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				res = cacheJson.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * apply writes to disk in the background, but the new value is visible at once to later reads
	 * of the same preferences in this process.
	 */
	private synchronized void saveLocalConfig(Context context, String key, String config) {
		SharedPreferences.Editor pre = context.getSharedPreferences(key, 0).edit();
		pre.putString("value", config);
		pre.putLong(TIME, System.currentTimeMillis());
		pre.apply();
	}

	/**
	 * Returns an empty string when nothing has been stored under the key plus suffix.
	 */
	private synchronized String loadLocalConfig(Context context, String key, String typeSuffix) {
		return context.getSharedPreferences(key + typeSuffix, 0).getString("value", "");
	}

	/**
	 * Besides building the AdRation, this sets the static Tools fields configVer,
	 * adfill_precent_banner and dispatchMode, so the most recently parsed key decides them. A
	 * missing "extra" or "rations" throws, returns null, and causes the key to be dropped and not
	 * saved.
	 */
	private AdRation parse(JSONObject jsonObject, String key, String typeSuffix) {
		try {
			if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
				return null;
			}
			Tools.configVer = jsonObject.optInt("version", 0);
			AdRation adRation;
			adRation = new AdRation();
			if (!jsonObject.has("adFill")) {
				adRation.setHasAdFill(false);
			} else {
				// Any adFill string other than "0" turns fill on. A missing field turns it off.
				if (jsonObject.getString("adFill").equals("0")) {
					adRation.setHasAdFill(false);
				} else {
					adRation.setHasAdFill(true);
				}
			}

			adRation.setKey(key + typeSuffix);
			parseExtraJson(adRation, jsonObject.getJSONObject("extra"), typeSuffix);
			parseRationsJson(adRation, jsonObject.getJSONArray("rations"), key, typeSuffix);
			if (jsonObject.has("afp")) {
				// The afp value is decoded and read as a percentage, e.g. "35" becomes 0.35. The
				// text "None" leaves the previous value unchanged.
				String afp = Crypts.xorMapDecrypt((String) jsonObject.getString("afp"));
				if (!afp.equals("None")) {
					Tools.adfill_precent_banner = Double.parseDouble(afp) / 100;
				}
			}
			if (jsonObject.has("dispatch")) {
				int dispatch = jsonObject.getInt("dispatch");
				try {
					Integer.valueOf(dispatch);
					Tools.dispatchMode = dispatch;
				} catch (Exception e) {
					e.printStackTrace();
					Tools.dispatchMode = 0;
				}
			}

			return adRation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only entries whose type plus suffix has a registered adapter and sums their weights,
	 * e.g. 60 and 40 give 100. A JSONException, such as a missing "type", ends the loop before any
	 * ration list is set on the AdRation.
	 */
	private synchronized void parseRationsJson(AdRation adRation, JSONArray rationJSON, String parentKey, String typeSuffix) {
		double totalWeight = 0;
		if ("[]".equals((rationJSON.toString().trim()))) {
			Tools.logDebug("没有配置信息，请在后台打开竞价，配置100%，保存后重新运行");
		}
		List<Ration> rations = new ArrayList<Ration>();
		try {
			for (int i = 0; i < rationJSON.length(); ++i) {
				JSONObject rationJson = rationJSON.getJSONObject(i);
				if (rationJson == null) {
					continue;
				}
				if (AdViewAdRegistry.getInstance().adapterClassForAdType(rationJson.getInt("type") + typeSuffix) == null) {
					Tools.logInfo("don't include ad=" + rationJson.getInt("type"));
					continue;
				}
				Ration ration = new Ration();
				ration.nid = rationJson.optString("nid");
				ration.type = rationJson.optInt("type");
				ration.name = rationJson.optString("nname");
				ration.weight = rationJson.optInt("weight");
				ration.priority = rationJson.optInt("priority");
				ration.key = rationJson.optString("key");
				ration.key2 = rationJson.optString("key2");
				ration.key3 = rationJson.optString("key3");
				ration.type2 = rationJson.optInt("type2");
				ration.logo = rationJson.optString("logo");
				ration.typeKey = rationJson.optInt("type") + typeSuffix;
				ration.suffixKey = parentKey + typeSuffix;
				ration.parentKey = parentKey;

				if (typeSuffix.equals("_banner")) {
					ration.startReportUrl = Tools.appReport_banner;
				} else if (typeSuffix.equals("_instl")) {
					ration.startReportUrl = Tools.appReport_instl;
				} else if (typeSuffix.equals("_spread")) {
					ration.startReportUrl = Tools.appReport_spread;
				} else if (typeSuffix.equals("_native")) {
					ration.startReportUrl = Tools.appReport_native;
				} else if (typeSuffix.equals("_video")) {
					ration.startReportUrl = Tools.appReport_video;
				}
				rations.add(ration);
				totalWeight += ration.weight;
			}
			// Sorting uses Ration's natural ordering. The AdFill ration is added after the sort,
			// so it always comes last.
			Collections.sort(rations);
			if (adRation.isHasAdFill()) {
				try {
					Class<?> sdktypeutils = Class.forName("com.kuaiyou.utils.AdViewUtils");
					if (sdktypeutils != null) {
						// When AdFill is the only ration, the total weight is set to 100 so that
						// it gets the whole share.
						if (rations.isEmpty()) {
							rations.add(0, getAdFill(parentKey + typeSuffix, typeSuffix));
							totalWeight = 100;
						} else {
							rations.add(rations.size(), getAdFill(parentKey + typeSuffix, typeSuffix));
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			adRation.setRollovers(rations.iterator());
			adRation.setTotalWeight(totalWeight);
			adRation.setSuffix(typeSuffix);
			adRation.setRation(rations);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the AdFill ration with type 997. Its parent key is the full key with the suffix
	 * removed, e.g. "abc_banner" gives "abc". An unknown suffix leaves startReportUrl unset.
	 */
	synchronized public Ration getAdFill(String adkey, String suffix) {
		Ration ration;
		ration = new Ration();
		ration.type = 997;
		ration.name = "AdFill";
		ration.typeKey = "997" + suffix;
		ration.parentKey = adkey.replace(suffix, "");
		ration.suffixKey = adkey;
		if (suffix.equals("_banner")) {
			ration.startReportUrl = Tools.appReport_banner;
		} else if (suffix.equals("_instl")) {
			ration.startReportUrl = Tools.appReport_instl;
		} else if (suffix.equals("_spread")) {
			ration.startReportUrl = Tools.appReport_spread;
		} else if (suffix.equals("_native")) {
			ration.startReportUrl = Tools.appReport_native;
		} else if (suffix.equals("_video")) {
			ration.startReportUrl = Tools.appReport_video;
		}
		return ration;
	}

	/**
	 * Alpha values are multiplied by 255, so 1 gives 255 and 0 gives 0. A missing color object
	 * throws before setExtra runs, and the empty catch then leaves the AdRation without an Extra,
	 * while the returned object holds only the fields read so far.
	 */
	synchronized private Extra parseExtraJson(AdRation adRation, JSONObject json, String typeSuffix) {
		Extra extra = new Extra();
		JSONObject entryJson;
		try {
			extra.cycleTime = json.optInt("cycle_time");
			extra.locationOn = json.optInt("loacation_on");
			extra.transition = json.optInt("transition");
			extra.report = json.optString("report");
			if (!extra.report.equals(Tools.SERVER_HOST)) {
				Tools.setReportHeader(extra.report);
			}
			entryJson = json.optJSONObject("background_color_rgb");
			extra.bgRed = entryJson.optInt("red");
			extra.bgGreen = entryJson.optInt("green");
			extra.bgBlue = entryJson.optInt("blue");
			extra.bgAlpha = entryJson.optInt("alpha") * 255;
			entryJson = json.optJSONObject("text_color_rgb");
			extra.fgRed = entryJson.optInt("red");
			extra.fgGreen = entryJson.optInt("green");
			extra.fgBlue = entryJson.optInt("blue");
			extra.fgAlpha = entryJson.optInt("alpha") * 255;
			adRation.setExtra(extra);
		} catch (Exception e) {
		}
		return extra;
	}
}
