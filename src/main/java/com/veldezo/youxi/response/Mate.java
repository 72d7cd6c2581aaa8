/*
 * Holds a list response's paging values and carries them through a Parcel. Through Gson's
 * alternate names, pageSize is filled from either pageSize or page_size in the JSON, so both
 * spellings land in the same field. writeToParcel and the Parcel constructor move the three ints
 * in the same order: page, pageSize, count.
 */
package com.veldezo.youxi.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.veldezo.youxi.model.BaseModel;

/**
 * Paging info of a list response: the page number (from 1), the page size and a count.
 */
public class Mate extends BaseModel {
    private int page;
    @SerializedName(value = "pageSize", alternate = {"page_size"})
    private int pageSize;
    /**
     * A value missing from the body stays 0, since the fields are ints.
     */
    private int count;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.count);
    }

    protected Mate(Parcel in) {
        this.page = in.readInt();
        this.pageSize = in.readInt();
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a Mate from a Parcel.
     */
    public static final Parcelable.Creator<Mate> CREATOR = new Parcelable.Creator<Mate>() {
        @Override
        public Mate createFromParcel(Parcel source) {
            return new Mate(source);
        }

        @Override
        public Mate[] newArray(int size) {
            return new Mate[size];
        }
    };
}
