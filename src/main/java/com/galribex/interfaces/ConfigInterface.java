/*
 * Callbacks for a config request: the parsed rations from the cache or the network, or an error.
 */
package com.galribex.interfaces;

import com.galribex.util.obj.AdRation;

import java.util.List;

public interface ConfigInterface {
	void onConfigLoadedFromCache(List<AdRation> adRations);

	void onConfigLoadedFromInternet(List<AdRation> adRations);

	void onConfigLoadedFialed(String error);
}
