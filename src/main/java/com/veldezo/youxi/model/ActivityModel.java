/*
 * Parcelable with no state of its own: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so unparcelling always yields a fresh, empty instance.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityModel extends BaseModel {


    public ActivityModel() {
    }

    protected ActivityModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    /**
     * Android finds this field by the exact name CREATOR when unparcelling, so it must keep that
     * name and stay static.
     */
    public static final Parcelable.Creator<ActivityModel> CREATOR = new Parcelable.Creator<ActivityModel>() {

        @Override
        public ActivityModel createFromParcel(Parcel in) {
            return new ActivityModel(in);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };
}
