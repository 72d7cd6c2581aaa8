// Stand-in for the Alibc (Baichuan) trade SDK (not served): how a page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
