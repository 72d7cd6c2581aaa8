package com.veldezo.youxi.model;

/**
 * One recharge; type 1 is WeChat and 2 Alipay, create_at is in seconds.
 */
public class RechargeRecordModel {
    private long create_at;
    private String money;
    private int type;

    public long getCreate_at() {
        return create_at;
    }

    public String getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }
}
