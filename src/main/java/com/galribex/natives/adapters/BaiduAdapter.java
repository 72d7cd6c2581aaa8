/*
 * Bridges a native-feed ad SDK into the adapter framework. load registers the class under the key
 * "23_native" only when BaiduNative can be loaded. initAdapter resolves the activity for the
 * ration's suffix key and configures the SDK, and handle then sends an asynchronous request with
 * this object as listener. The SDK answers through onNativeLoad or onNativeFail, which report
 * success with converted NativeAdInfo objects, or failure, to the base class under the same
 * activity, key and ration. initAdapter must run before handle, because handle uses the activity
 * it stores.
 */
package com.galribex.natives.adapters;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdapter extends AdViewAdapter implements BaiduNative.BaiduNativeNetworkListener {
    private Activity activity;
    private String key;

    public static void load(AdViewAdRegistry registry) {
        try {
            // Reflection lets the app start without the SDK jar; a ClassNotFoundException is only
            // printed and nothing is registered.
            Class<?> baiduNativeClass = Class.forName("com.baidu.mobad.feeds.BaiduNative");
            if (null != baiduNativeClass) {
                registry.registerClass(networkType() + "_native", BaiduAdapter.class);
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
        // throws ClassCastException here.
        activity = (Activity) adMan.getAdRationContext(key);

        AdService.setChannelId("YOUR_CHANNEL_ID");
        // ration.key is used as the app id, while handle passes key2 to the request.
        AdView.setAppSid(activity, r.key);
    }

    @Override
    public void handle() {
        super.handle();
        RequestParameters rp = new RequestParameters.Builder().confirmDownloading(false).build();
        // A new BaiduNative is built on each call, and its results arrive later on this adapter's
        // callbacks rather than as a return value.
        BaiduNative baiduNative = new BaiduNative(activity, ration.key2, this);
        baiduNative.makeRequest(rp);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> nativeResponses) {
        // If conversion fails, null instead of a list is handed to onAdReturned.
        super.onAdReturned(activity, key, ration, toNativeInfoList(nativeResponses));
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        Tools.logInfo("Baidu failure, ErrorCode=" + errorCode.name());
        super.onAdFailed(activity, key, ration);
    }

    /**
     * Copies title, icon, image and description from each response and keeps the raw response as
     * origin. An empty input yields an empty list, but any exception, including a null input list,
     * drops the partial results and returns null.
     */
    private List<NativeAdInfo> toNativeInfoList(List<NativeResponse> nativeResponses) {
        List<NativeAdInfo> nativeInfoList = new ArrayList<NativeAdInfo>();
        try {
            for (int i = 0; i < nativeResponses.size(); i++) {
                NativeResponse nativeResponse = nativeResponses.get(i);
                NativeAdInfo nativeInfo = new NativeAdInfo();
                nativeInfo.setRation(ration);
                nativeInfo.setOrigin(nativeResponse);
                nativeInfo.setTitle(nativeResponse.getTitle());
                nativeInfo.setIconUrl(nativeResponse.getIconUrl());
                nativeInfo.setImageUrl(nativeResponse.getImageUrl());
                nativeInfo.setDescription(nativeResponse.getDesc());
                nativeInfoList.add(nativeInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return nativeInfoList;
    }

    /**
     * Joined with "_native" to form the registry key, for example "23_native".
     */
    private static int networkType() {
        return 23;
    }
}
