package com.galribex;

import com.galribex.adapters.AdViewAdapter;
import com.galribex.util.Tools;

import java.util.HashMap;

/** Maps "type + suffix" (e.g. "23_native") to the adapter class that serves that ad network. */
public class AdViewAdRegistry {
	// each adapter registers itself in its static load(registry) when its SDK is present
	private static final String[] ADAPTERS = { "com.galribex.natives.adapters.BaiduAdapter", "com.galribex.natives.adapters.GDTAdapter" };
	private static AdViewAdRegistry mInstance;
	private final HashMap<String, Class<? extends AdViewAdapter>> adapters = new HashMap<String, Class<? extends AdViewAdapter>>();

	public static synchronized AdViewAdRegistry getInstance() {
		if (mInstance == null) {
			mInstance = new AdViewAdRegistry();
			for (String adapter : ADAPTERS) {
				Tools.invokeMethod(adapter, "load", new Class[] { AdViewAdRegistry.class }, new Object[] { mInstance });
			}
		}
		return mInstance;
	}

	public void registerClass(String adType, Class<? extends AdViewAdapter> adapterClass) {
		adapters.put(adType, adapterClass);
	}

	public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {
		return adapters.get(adType);
	}
}
