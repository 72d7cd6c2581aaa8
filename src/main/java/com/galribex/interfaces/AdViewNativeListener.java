/*
 * Callbacks that tell the requester about received native ads, a failure, or a status change.
 */
package com.galribex.interfaces;

import com.galribex.natives.NativeAdInfo;

import java.util.ArrayList;

public interface AdViewNativeListener {
	void onAdRecieved(String adId, ArrayList<NativeAdInfo> nativeAdList);

	void onAdFailed(String error);

	void onAdStatusChanged(String adId, int status);
}
