/*
 * Holds the ration an adapter serves and a weak link to the manager running it. Results are
 * forwarded to that manager under a key the caller chooses.
 */
package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.List;

/** Base of the ad network adapters: runs one ration and hands its outcome back to the manager. */
public abstract class AdViewAdapter {
	protected Ration ration;
	protected WeakReference<AdViewManager> adViewManagerReference;

	public void initAdapter(Context context, AdViewManager adMan, Ration r) {
		ration = r;
		// The adapter holds its manager only weakly, so each report method needs the manager to
		// still be reachable when it runs.
		adViewManagerReference = new WeakReference<AdViewManager>(adMan);
	}

	/**
	 * The base version only logs the ration name and type key.
	 */
	public void handle() {
		Tools.logInfo("request " + ration.name + " (" + ration.typeKey + ")");
	}

	protected void onAdReturned(Context context, String key, Ration r, List<NativeAdInfo> ads) {
		adViewManagerReference.get().onAdReturned(key, r, ads);
	}

	protected void onAdFailed(Context context, String key, Ration r) {
		adViewManagerReference.get().onAdFailed(key, r);
	}

	protected void onAdStatusChange(Context context, String key, Ration r, int status) {
		adViewManagerReference.get().onAdStatusChange(key, r, status);
	}
}
