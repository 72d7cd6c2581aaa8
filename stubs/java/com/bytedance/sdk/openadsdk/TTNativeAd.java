// Stand-in for the ByteDance (CSJ) ad SDK (not served): a loaded native ad that reports its showing and clicks.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);
    }

    private final List<TTImage> imageList;

    TTNativeAd(TTImage image) {
        imageList = Collections.singletonList(image);
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    /** Reports the ad as shown, and each click on clickView as an ad click. */
    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeAd.this);
            }
        });
        listener.onAdShow(this);
    }
}
