// Stand-in for the Baidu Mobads SDK (not served): answers a native ad request with one plain ad on the main thread.
package com.baidu.mobad.feeds;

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

public class BaiduNative {
    /** The ad's image, a 1x1 grey PNG, as a file in the app's cache that image loaders read like any picture. */
    private static String image(Context context) {
        File file = new File(context.getCacheDir(), "baidu_ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC", Base64.DEFAULT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(file).toString();
    }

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
                    ads.add(new NativeResponse("Ad " + placeId, "Ad for place " + placeId, image(context)));
                    listener.onNativeLoad(ads);
                }
            }
        });
    }
}
