// Stand-in for the JD Kepler SDK (not served): opens JD pages in the app's BrowserActivity.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    private static volatile Context sContext;

    /** The App calls this once; pages open only after it. */
    public static void asyncInitSdk(Application application, String appKey, String keySecret) {
        // The app key and secret are ignored and nothing is checked, so this always succeeds.
        sContext = application;
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openJDUrlWebViewPage(String url, KeplerAttachParameter parameter) {
        if (sContext == null) {
            Log.w("KeplerApiManager", "not initialised, page not opened: " + url);
            return;
        }
        sContext.startActivity(new Intent().setClassName(sContext, "com.veldezo.youxi.activity.BrowserActivity")
                .putExtra("KEY_URL", url).putExtra("KEY_TITLE", "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openSearchWebViewPage(String keyword, KeplerAttachParameter parameter) {
        openJDUrlWebViewPage("https://so.m.jd.com/ware/search.action?keyword=" + Uri.encode(keyword), parameter);
    }
}
