// Stand-in for the ByteDance (CSJ) ad SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubads.AdPicture;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** A slot without a code id fails, as the service would refuse it. */
    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId == null || slot.codeId.isEmpty()) {
                    listener.onError(40004, "code id is empty");
                } else {
                    listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(new TTImage(AdPicture.of(context, "csj")))));
                }
            }
        });
    }
}
