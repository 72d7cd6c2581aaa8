// Stand-in for the Baidu Mobads SDK (not served): why a native ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
