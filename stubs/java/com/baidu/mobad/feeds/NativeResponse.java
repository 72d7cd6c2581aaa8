// Stand-in for the Baidu Mobads SDK (not served): one loaded native ad.
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {
    private final String title;
    private final String desc;
    private final String imageUrl;

    NativeResponse(String title, String desc, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The stand-in ad has no landing page; the click is accepted. */
    public void handleClick(View view) {
    }
}
