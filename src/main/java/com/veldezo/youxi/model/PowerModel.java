/*
 * Wraps a single int power value so it can pass between Android components as a Parcel.
 * writeToParcel writes that one int, the Parcel constructor reads it back, and CREATOR rebuilds
 * instances from it.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PowerModel extends BaseModel {

    private int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.power);
    }

    public PowerModel() {
    }

    /**
     * Reads back the single int that writeToParcel wrote.
     */
    protected PowerModel(Parcel in) {
        this.power = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PowerModel> CREATOR = new Parcelable.Creator<PowerModel>() {
        @Override
        public PowerModel createFromParcel(Parcel source) {
            return new PowerModel(source);
        }

        @Override
        public PowerModel[] newArray(int size) {
            return new PowerModel[size];
        }
    };
}
