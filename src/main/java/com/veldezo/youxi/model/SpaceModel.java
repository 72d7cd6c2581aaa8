/*
 * Carries no data of its own. Parcelling writes and reads nothing, and CREATOR simply builds a
 * fresh empty SpaceModel or an array of the requested size.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceModel extends BaseModel {

    public SpaceModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected SpaceModel(Parcel in) {
    }

    public static final Parcelable.Creator<SpaceModel> CREATOR = new Parcelable.Creator<SpaceModel>() {
        @Override
        public SpaceModel createFromParcel(Parcel source) {
            return new SpaceModel(source);
        }

        @Override
        public SpaceModel[] newArray(int size) {
            return new SpaceModel[size];
        }
    };
}
