// Stand-in for the Alibc (Baichuan) trade SDK (not served): how to show a page (the stand-in always uses the app's browser).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public String backUrl;

    public AlibcShowParams(OpenType openType, boolean clearHistory) {
    }
}
