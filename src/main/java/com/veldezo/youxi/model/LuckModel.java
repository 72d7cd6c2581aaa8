/*
 * Parcelable holding no fields: writeToParcel emits nothing and the Parcel constructor consumes
 * nothing, so any unparcelled copy is a new, empty object.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckModel extends BaseModel {


    public LuckModel() {
    }

    protected LuckModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * Must stay public, static and named CREATOR for Android to find it when unparcelling.
     */
    public static final Parcelable.Creator<LuckModel> CREATOR = new Parcelable.Creator<LuckModel>() {

        @Override
        public LuckModel createFromParcel(Parcel in) {
            return new LuckModel(in);
        }

        @Override
        public LuckModel[] newArray(int size) {
            return new LuckModel[size];
        }
    };
}
