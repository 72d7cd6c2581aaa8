// Stand-in for the ByteDance (CSJ) ad SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** The ad's image, a 1x1 grey PNG, as a file in the app's cache that image loaders read like any picture. */
    private static String image(Context context) {
        File file = new File(context.getCacheDir(), "csj_ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC", Base64.DEFAULT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(file).toString();
    }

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
                    listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(new TTImage(image(context)))));
                }
            }
        });
    }
}
