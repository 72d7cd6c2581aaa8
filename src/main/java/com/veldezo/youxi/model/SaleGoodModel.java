/*
 * Carries one sale good between screens through a Parcel: its picture, title, two prices, source,
 * coupon, sales volume and coupon share link. The Parcel constructor reads the eight fields in
 * exactly the order writeToParcel writes them, since a Parcel has no field names. CREATOR rebuilds
 * the object from a Parcel.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Taobao good on sale; coupon is "无" when there is none, source "tmall" marks Tmall goods.
 */
public class SaleGoodModel extends BaseModel {
    private String pictUrl;
    private String title;
    private String zkFinalPrice;
    private String reservePrice;
    private String source;
    private String coupon;
    private int volume;
    private String couponShareUrl;

    public String getPictUrl() {
        return pictUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public String getSource() {
        return source;
    }

    public String getCoupon() {
        return coupon;
    }

    public int getVolume() {
        return volume;
    }

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictUrl);
        dest.writeString(this.title);
        dest.writeString(this.zkFinalPrice);
        dest.writeString(this.reservePrice);
        dest.writeString(this.source);
        dest.writeString(this.coupon);
        // volume is the only int among the eight fields and goes through writeInt and readInt.
        // Moving it on one side alone misaligns every field read after it.
        dest.writeInt(this.volume);
        dest.writeString(this.couponShareUrl);
    }

    protected SaleGoodModel(Parcel in) {
        this.pictUrl = in.readString();
        this.title = in.readString();
        this.zkFinalPrice = in.readString();
        this.reservePrice = in.readString();
        this.source = in.readString();
        this.coupon = in.readString();
        this.volume = in.readInt();
        this.couponShareUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, because none of the contents are file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<SaleGoodModel> CREATOR = new Parcelable.Creator<SaleGoodModel>() {
        @Override
        public SaleGoodModel createFromParcel(Parcel source) {
            return new SaleGoodModel(source);
        }

        @Override
        public SaleGoodModel[] newArray(int size) {
            // Only sizes the array; createFromParcel fills its entries.
            return new SaleGoodModel[size];
        }
    };
}
