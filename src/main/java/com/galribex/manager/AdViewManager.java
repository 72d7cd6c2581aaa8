package com.galribex.manager;

import android.content.Context;

import com.galribex.natives.NativeAdInfo;
import com.galribex.util.obj.Ration;

import java.util.List;

/** What an adapter asks of the manager that runs it, and where it reports back; keys are the ration's suffixKey. */
public abstract class AdViewManager {
	public abstract Context getAdRationContext(String key);

	public abstract int getAdCount(String key);

	public abstract void onAdReturned(String key, Ration ration, List<NativeAdInfo> ads);

	public abstract void onAdFailed(String key, Ration ration);

	public abstract void onAdStatusChange(String key, Ration ration, int status);
}
