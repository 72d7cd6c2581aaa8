// Stand-in for the iFlytek voice ads SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubads.AdPicture;

import java.util.ArrayList;
import java.util.List;

public class IFLYNativeAd {
    private final Context context;
    private final String adUnitId;
    private final IFLYNativeListener listener;

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** Parameters change nothing in the stand-in. */
    public void setParameter(String key, String value) {
    }

    /** An empty ad unit id fails, as the service would refuse it. */
    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailed(new AdError(70200, "ad unit id is empty"));
                } else {
                    List<NativeADDataRef> ads = new ArrayList<>();
                    ads.add(new NativeADDataRef(AdPicture.of(context, "iflytek")));
                    listener.onADLoaded(ads);
                }
            }
        });
    }
}
