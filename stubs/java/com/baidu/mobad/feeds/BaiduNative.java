// Stand-in for the Baidu Mobads SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubads.AdPicture;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String placeId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    /** An empty place id fails, as the service would refuse it. */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placeId == null || placeId.isEmpty()) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    List<NativeResponse> ads = new ArrayList<>();
                    ads.add(new NativeResponse("Ad " + placeId, "Ad for place " + placeId, AdPicture.of(context, "baidu")));
                    listener.onNativeLoad(ads);
                }
            }
        });
    }
}
