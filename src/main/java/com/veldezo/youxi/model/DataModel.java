/*
 * A Parcelable list entry with read-only getters; instances come from a Parcel through CREATOR.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One money list entry; type 1 is income, any other type an expense, create_at is in seconds.
 */
public class DataModel extends BaseModel {
    private long create_at;
    private String intro;
    private String money;
    private int type;

    public long getCreate_at() {
        return create_at;
    }

    public String getIntro() {
        return intro;
    }

    public String getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field, or
        // the values shift.
        dest.writeLong(this.create_at);
        dest.writeString(this.intro);
        dest.writeString(this.money);
        dest.writeInt(this.type);
    }

    protected DataModel(Parcel in) {
        this.create_at = in.readLong();
        this.intro = in.readString();
        this.money = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the object and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel source) {
            return new DataModel(source);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };
}
