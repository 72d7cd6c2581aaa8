/*
 * Connects a native ad SDK to the adapter framework. load registers the class under "24_native"
 * only when the SDK's BannerView class is present, and initAdapter stores the suffix key and the
 * activity that handle later needs. handle asks for as many ads as the manager reports for that
 * key. The SDK callbacks then report back: onADLoaded converts the data refs and reports a return,
 * onNoAD logs and reports a failure, and onADStatusChanged forwards only selected status codes.
 * onADError only logs. The load and no-ad callbacks catch and print any exception, so none reaches
 * the SDK.
 */
package com.galribex.natives.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTAdapter extends AdViewAdapter implements NativeAD.NativeAdListener {
    private Activity activity;
    private String key;

    /**
     * If the class is missing, the exception is printed and the adapter stays unregistered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            /*
             *  make sure inner BannerView exists
			 */
            Class<?> gdtBannerClass = Class.forName("com.qq.e.ads.banner.BannerView");
            if (null != gdtBannerClass) {
                registry.registerClass(networkType() + "_native", GDTAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adMan, Ration r) {
        super.initAdapter(context, adMan, r);
        key = r.suffixKey;
        // The cast assumes the manager holds an Activity for this key; any other Context type
        // throws ClassCastException.
        activity = (Activity) adMan.getAdRationContext(key);
    }

    @Override
    public void handle() {
        super.handle();
        // ration.key and ration.key2 are passed, in that order, as the two id arguments of
        // NativeAD.
        NativeAD nativeAD = new NativeAD(activity, ration.key, ration.key2, this);
        // The count is looked up by suffix key, so each key can ask for a different number of ads.
        nativeAD.loadAD(adViewManagerReference.get().getAdCount(key));
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> nativeAdDataRefList) {
        try {
            // If conversion fails, onAdReturned receives null; exceptions from it or the base
            // class are only printed.
            super.onAdReturned(activity, key, ration, toNativeInfoList(nativeAdDataRefList));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        try {
            Tools.logInfo(String.format("gdt onNoAD, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
            super.onAdFailed(activity, key, ration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        // For example, a status of 8 is forwarded to onAdStatusChange, while 2 maps to -1 and is
        // only logged.
        int status = castNativeStatus(nativeADDataRef.getAPPStatus());
        Tools.logInfo("StatusCode:" + status);
        if (-1 != status) {
            super.onAdStatusChange(activity, key, ration, status);
        }
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        // Per-item errors go only to the log and are not passed to the base class.
        Tools.logInfo("onADError:" + adError);
    }

    /**
     * Maps title, icon, description and getImgUrl onto each NativeAdInfo and keeps the raw ref as
     * origin. An empty input gives an empty list, but any exception, including a null input,
     * returns null.
     */
    private List<NativeAdInfo> toNativeInfoList(List<NativeADDataRef> nativeAdDataRefList) {
        List<NativeAdInfo> nativeInfoList = new ArrayList<NativeAdInfo>();
        try {
            for (int i = 0; i < nativeAdDataRefList.size(); i++) {
                NativeADDataRef nativeADDataRef = nativeAdDataRefList.get(i);
                NativeAdInfo nativeInfo = new NativeAdInfo();
                nativeInfo.setRation(ration);
                nativeInfo.setOrigin(nativeADDataRef);
                nativeInfo.setTitle(nativeADDataRef.getTitle());
                nativeInfo.setIconUrl(nativeADDataRef.getIconUrl());
                nativeInfo.setDescription(nativeADDataRef.getDesc());
                nativeInfo.setImageUrl(nativeADDataRef.getImgUrl());
                nativeInfoList.add(nativeInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return nativeInfoList;
    }

    /*
     * return -1 unless the status is one of 4, 8 or 16
     */
    private int castNativeStatus(int statusOnline) {
        // -1 is the value that onADStatusChanged tests before forwarding.
        if (4 == statusOnline || 8 == statusOnline || 16 == statusOnline) {
            return statusOnline;
        }
        return -1;
    }

    /**
     * Joined with "_native" to form the registry key, for example "24_native".
     */
    private static int networkType() {
        return 24;
    }
}
