// Stand-in for the Alibc (Baichuan) trade SDK (not served): affiliate (taoke) parameters.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public String pid;
}
