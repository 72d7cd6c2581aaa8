/*
 * Holds a boxed amount and two strings and passes them between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the three fields in the same order, and CREATOR
 * rebuilds instances.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SuperBoxInfo extends BaseModel {

    /**
     * A boxed Double that may be null. It is parcelled with writeValue and readValue, which carry
     * null, whereas writeDouble would throw when unboxing a null.
     */
    private Double box_money;
    private String today;
    /**
     * money is a String while box_money is a Double, so the two cannot be compared without
     * parsing.
     */
    private String money;

    public Double getBox_money() {
        return box_money;
    }

    public void setBox_money(Double box_money) {
        this.box_money = box_money;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public SuperBoxInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.box_money);
        dest.writeString(this.today);
        dest.writeString(this.money);
    }

    protected SuperBoxInfo(Parcel in) {
        this.box_money = (Double) in.readValue(Double.class.getClassLoader());
        this.today = in.readString();
        this.money = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SuperBoxInfo> CREATOR = new Parcelable.Creator<SuperBoxInfo>() {
        @Override
        public SuperBoxInfo createFromParcel(Parcel source) {
            return new SuperBoxInfo(source);
        }

        @Override
        public SuperBoxInfo[] newArray(int size) {
            return new SuperBoxInfo[size];
        }
    };
}
