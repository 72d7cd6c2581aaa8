package com.veldezo.youxi.model;

/**
 * One order of the user; order_source is "jd", "ddk" or else Taobao, update_at is in seconds.
 */
public class OrderModel {
    private String goods_name;
    private String goods_thumbnail_url;
    private String order_source;
    private int order_status;
    private String promotion_amount;
    private long update_at;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public String getOrder_source() {
        return order_source;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getPromotion_amount() {
        return promotion_amount;
    }

    public long getUpdate_at() {
        return update_at;
    }
}
