package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No fields yet, so nothing goes into the parcel.
 */
public class IndexBanner extends BaseModel {


    public IndexBanner() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    protected IndexBanner(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    public static final Parcelable.Creator<IndexBanner> CREATOR = new Parcelable.Creator<IndexBanner>() {

        @Override
        public IndexBanner createFromParcel(Parcel in) {
            return new IndexBanner(in);
        }

        @Override
        public IndexBanner[] newArray(int size) {
            return new IndexBanner[size];
        }
    };
}
