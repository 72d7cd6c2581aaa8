package com.veldezo.youxi.model;

/**
 * One super box transfer; type 1 is money in, any other type money out.
 */
public class SuperRecordModel {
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
