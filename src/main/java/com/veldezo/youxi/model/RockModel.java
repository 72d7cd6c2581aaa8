/*
 * Holds one int type so it can pass between Android components as a Parcel. An instance can be
 * built empty or with a type. The single int written by writeToParcel is read back by the Parcel
 * constructor, which CREATOR calls.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RockModel extends BaseModel {

    public RockModel(int type) {
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }

    /**
     * Returns void, unlike Packet2Model.setType, so this call cannot be chained.
     */
    public void setType(int type) {
        this.type = type;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public RockModel() {
    }

    protected RockModel(Parcel in) {
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RockModel> CREATOR = new Parcelable.Creator<RockModel>() {
        @Override
        public RockModel createFromParcel(Parcel source) {
            return new RockModel(source);
        }

        @Override
        public RockModel[] newArray(int size) {
            return new RockModel[size];
        }
    };
}
