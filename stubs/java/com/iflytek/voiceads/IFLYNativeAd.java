// Stand-in for the iFlytek voice ads SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.iflytek.voiceads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class IFLYNativeAd {
    /** The ad's image, a 1x1 grey PNG, as a file in the app's cache that image loaders read like any picture. */
    private static String image(Context context) {
        File file = new File(context.getCacheDir(), "iflytek_ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC", Base64.DEFAULT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(file).toString();
    }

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
                    ads.add(new NativeADDataRef(image(context)));
                    listener.onADLoaded(ads);
                }
            }
        });
    }
}
