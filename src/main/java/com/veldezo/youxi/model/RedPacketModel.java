/*
 * Holds no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing. A
 * round trip through a Parcel therefore yields a new, empty instance through CREATOR.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketModel extends BaseModel {

    public RedPacketModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected RedPacketModel(Parcel in) {
    }

    public static final Parcelable.Creator<RedPacketModel> CREATOR = new Parcelable.Creator<RedPacketModel>() {
        @Override
        public RedPacketModel createFromParcel(Parcel source) {
            return new RedPacketModel(source);
        }

        @Override
        public RedPacketModel[] newArray(int size) {
            return new RedPacketModel[size];
        }
    };
}
