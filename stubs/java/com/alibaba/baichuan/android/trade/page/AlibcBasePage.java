// Stand-in for the Alibc (Baichuan) trade SDK (not served): a page that AlibcTrade opens.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String getUrl();
}
