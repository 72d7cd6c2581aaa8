// Stand-in for the Alibc (Baichuan) trade SDK (not served): the result of a completed trade (none completes here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
