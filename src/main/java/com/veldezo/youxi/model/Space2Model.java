/*
 * Has no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing. CREATOR
 * turns any such Parcel into a new empty instance and also allocates arrays of them.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Space2Model extends BaseModel {

    public Space2Model() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected Space2Model(Parcel in) {
    }

    public static final Parcelable.Creator<Space2Model> CREATOR = new Parcelable.Creator<Space2Model>() {
        @Override
        public Space2Model createFromParcel(Parcel source) {
            return new Space2Model(source);
        }

        @Override
        public Space2Model[] newArray(int size) {
            return new Space2Model[size];
        }
    };
}
