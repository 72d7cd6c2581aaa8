/*
 * A single shared instance holds one Request per config key. requestAd asks the config manager for
 * the app key's config, builds a Request on the first answer, and walks that config's ration
 * iterator in next(). The adapters report back through the AdViewManager methods. Each of these
 * posts to the main looper, so the map and each Request are only touched on the main thread. A
 * Request is marked done after the listener hears the final result, and later results and failures
 * are then ignored.
 */
package com.galribex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galribex.AdViewAdRegistry;
import com.galribex.ConfigReportManager;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.interfaces.AdViewNativeListener;
import com.galribex.interfaces.ConfigInterface;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.AdRation;
import com.galribex.util.obj.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Native ads: loads the "_native" config of an app key, runs the adapter of each ration in turn until one
 * returns ads, and tells the listener on the main thread.
 */
public class AdViewNativeManager extends AdViewManager {
	/**
	 * Returned for every key, so each adapter is asked for one ad.
	 */
	private static final int AD_COUNT = 1;
	private static AdViewNativeManager mInstance;
	/**
	 * Every read and write of requests goes through this main-thread handler, which is why the map
	 * needs no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, Request> requests = new HashMap<String, Request>();

	private static class Request {
		Context context;
		String appKey;
		AdViewNativeListener listener;
		Iterator<Ration> rollovers;
		AdViewAdapter adapter;
		boolean done;
	}

	public static synchronized AdViewNativeManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdViewNativeManager();
		}
		return mInstance;
	}

	public void requestAd(final Context context, final String appKey, final AdViewNativeListener listener) {
		ConfigReportManager.getInstance(context).getConfig(new String[] { appKey }, "_native", false, new ConfigInterface() {
			private boolean answered; // the config manager may answer again later (refresh); the first answer serves this request

			@Override
			public void onConfigLoadedFromCache(List<AdRation> adRations) {
				// Only the first AdRation is used, because a single app key is requested.
				onConfig(adRations.get(0));
			}

			@Override
			public void onConfigLoadedFromInternet(List<AdRation> adRations) {
				onConfig(adRations.get(0));
			}

			@Override
			public void onConfigLoadedFialed(final String error) {
				if (!answered) {
					answered = true;
					handler.post(new Runnable() {
						public void run() {
							listener.onAdFailed(error);
						}
					});
				}
			}

			private void onConfig(AdRation adRation) {
				if (answered) {
					return;
				}
				answered = true;
				final Request request = new Request();
				request.context = context;
				request.appKey = appKey;
				request.listener = listener;
				// The Request steps through the same iterator object the AdRation returns, in the
				// config's order.
				request.rollovers = adRation.getRollovers();
				final String key = adRation.getKey();
				handler.post(new Runnable() {
					public void run() {
						// Registering before next() lets callbacks from the adapter started there
						// find the request by its key.
						requests.put(key, request);
						next(key, request);
					}
				});
			}
		});
	}

	// main thread: runs the adapter of the next ration that has one, or reports the failure
	private void next(String key, Request request) {
		// Rations without a registered adapter, or whose adapter throws while being created or
		// started, are skipped. The loop returns once one adapter has been started.
		while (request.rollovers.hasNext()) {
			Ration ration = request.rollovers.next();
			Class<? extends AdViewAdapter> adapterClass = AdViewAdRegistry.getInstance().adapterClassForAdType(ration.typeKey);
			if (adapterClass == null) {
				continue;
			}
			try {
				request.adapter = adapterClass.newInstance();
				request.adapter.initAdapter(request.context, this, ration);
				request.adapter.handle();
				return;
			} catch (Exception e) {
				Tools.logError("adapter " + ration.name, e);
			}
		}
		// Marked done so that late reports from earlier adapters are dropped.
		request.done = true;
		request.listener.onAdFailed("no ad for " + request.appKey);
	}

	@Override
	public Context getAdRationContext(String key) {
		return requests.get(key).context;
	}

	@Override
	public int getAdCount(String key) {
		return AD_COUNT;
	}

	@Override
	public void onAdReturned(final String key, Ration ration, final List<NativeAdInfo> ads) {
		handler.post(new Runnable() {
			public void run() {
				Request request = requests.get(key);
				// Results arriving after a final outcome, or for an unknown key, are ignored.
				if (request == null || request.done) {
					return;
				}
				// An empty or null list counts as a miss and moves on to the next ration.
				if (ads == null || ads.isEmpty()) {
					next(key, request);
					return;
				}
				request.done = true;
				// Copied into an ArrayList because the listener takes that type.
				request.listener.onAdRecieved(request.appKey, new ArrayList<NativeAdInfo>(ads));
			}
		});
	}

	@Override
	public void onAdFailed(final String key, Ration ration) {
		handler.post(new Runnable() {
			public void run() {
				Request request = requests.get(key);
				if (request != null && !request.done) {
					next(key, request);
				}
			}
		});
	}

	@Override
	public void onAdStatusChange(final String key, Ration ration, final int status) {
		handler.post(new Runnable() {
			public void run() {
				Request request = requests.get(key);
				// Unlike results, status changes are passed on even after the request is done.
				if (request != null) {
					request.listener.onAdStatusChanged(request.appKey, status);
				}
			}
		});
	}
}
