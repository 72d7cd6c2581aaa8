// Stand-in for the Baidu Mobads SDK (not served): app id setting, which the stand-in ads don't depend on.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static void setAppSid(Context context, String appSid) {
    }
}
