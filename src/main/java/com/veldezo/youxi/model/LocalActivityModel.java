/*
 * Carries one local activity's cover, intro and text between screens through a Parcel.
 * writeToParcel and the Parcel constructor must handle the three strings in the same order (cover,
 * act_intro, content), because a Parcel gives values back by position. CREATOR is what Android
 * uses to rebuild the object.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local activity: cover picture, short intro and full text; passed to ActivityDetailActivity.
 */
public class LocalActivityModel extends BaseModel {
    private String cover;
    private String act_intro;
    private String content;

    public String getCover() {
        return cover;
    }

    public String getAct_intro() {
        return act_intro;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.act_intro);
        dest.writeString(this.content);
    }

    protected LocalActivityModel(Parcel in) {
        this.cover = in.readString();
        this.act_intro = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, because none of the contents are file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<LocalActivityModel> CREATOR = new Parcelable.Creator<LocalActivityModel>() {
        @Override
        public LocalActivityModel createFromParcel(Parcel source) {
            return new LocalActivityModel(source);
        }

        @Override
        public LocalActivityModel[] newArray(int size) {
            // Only allocates the array; createFromParcel fills its entries.
            return new LocalActivityModel[size];
        }
    };
}
