// Stand-in for Alipay's PayTask (alipaysdk-android), which pays through the Alipay app or Alipay's servers.
// Billing stand-in: no payment can be made here, so every order is answered unpaid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", "4000");
    }
}
