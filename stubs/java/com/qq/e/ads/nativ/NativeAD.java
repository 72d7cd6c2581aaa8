// Stand-in for the GDT (Tencent) ad SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import stubads.AdPicture;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    private final Context context;
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Missing ids or a count below 1 get no ad, as the service would refuse them. */
    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty() || count < 1) {
                    listener.onNoAD(new AdError(501, "no ad for app " + appId + ", position " + posId));
                } else {
                    List<NativeADDataRef> ads = new ArrayList<>();
                    ads.add(new NativeADDataRef("Ad " + posId, "Ad for position " + posId, AdPicture.of(context, "gdt")));
                    listener.onADLoaded(ads);
                }
            }
        });
    }
}
