// Stand-in for the GDT (Tencent) ad SDK (not served): one loaded native ad.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final String title;
    private final String desc;
    private final String imgUrl;

    NativeADDataRef(String title, String desc, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    /** 0: not an app download ad. */
    public int getAPPStatus() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** The stand-in ad has no landing page; the click is accepted. */
    public void onClicked(View view) {
    }
}
