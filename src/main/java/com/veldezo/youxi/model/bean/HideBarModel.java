/*
 * Carries a single hide_bar flag, which Gson matches by field name. It is parcelled as one byte,
 * and the Parcel constructor turns that byte back into a boolean.
 */
package com.veldezo.youxi.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldezo.youxi.model.BaseModel;

public class HideBarModel extends BaseModel {
    private boolean hide_bar;

    public boolean isHide_bar() {
        return hide_bar;
    }

    public void setHide_bar(boolean hide_bar) {
        this.hide_bar = hide_bar;
    }

    /**
     * Encodes true as 1 and false as 0; the reader treats any nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hide_bar ? (byte) 1 : (byte) 0);
    }

    public HideBarModel() {
    }

    protected HideBarModel(Parcel in) {
        this.hide_bar = in.readByte() != 0;
    }

    /**
     * Android rebuilds the model through this field, which passes the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<HideBarModel> CREATOR = new Parcelable.Creator<HideBarModel>() {
        @Override
        public HideBarModel createFromParcel(Parcel source) {
            return new HideBarModel(source);
        }

        @Override
        public HideBarModel[] newArray(int size) {
            return new HideBarModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
