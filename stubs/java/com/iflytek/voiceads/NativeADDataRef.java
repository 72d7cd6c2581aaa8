// Stand-in for the iFlytek voice ads SDK (not served): one loaded native ad.
package com.iflytek.voiceads;

import android.view.View;

public class NativeADDataRef {
    private final String image;

    NativeADDataRef(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    /** The stand-in ad has no landing page; the click is accepted. */
    public boolean onClicked(View view) {
        return true;
    }
}
