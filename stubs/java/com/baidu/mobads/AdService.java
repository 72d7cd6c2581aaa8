// Stand-in for the Baidu Mobads SDK (not served): channel setting, which the stand-in ads don't depend on.
package com.baidu.mobads;

public class AdService {
    public static void setChannelId(String channelId) {
    }
}
