// Stand-in for the Alibc (Baichuan) trade SDK (not served): opens the page in the app's BrowserActivity.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /**
     * Returns 0 once the page is opened. No trade ever completes here, so onTradeSuccess is never
     * called; onFailure reports a page that could not be opened.
     */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (activity == null) {
            callback.onFailure(-1, "activity is null");
            return -1;
        }
        try {
            activity.startActivity(new Intent().setClassName(activity, "com.veldezo.youxi.activity.BrowserActivity")
                    .putExtra("KEY_URL", page.getUrl()).putExtra("KEY_TITLE", ""));
            return 0;
        } catch (RuntimeException e) {
            callback.onFailure(-2, String.valueOf(e.getMessage()));
            return -2;
        }
    }
}
