/*
 * Parcelable chat message that pairs a numeric user id with text. It crosses Android components by
 * writing both fields and reading them back in the same order.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatModel extends BaseModel {

    /**
     * Stays 0 when an instance is built with the message-only constructor or the no-arg
     * constructor.
     */
    private long userId;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ChatModel() {
    }

    public ChatModel(String message) {
        this.message = message;
    }

    public ChatModel(long userId, String message) {
        this.userId = userId;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, long first and then string; reading them
        // swapped would misread the bytes.
        dest.writeLong(this.userId);
        dest.writeString(this.message);
    }

    protected ChatModel(Parcel in) {
        this.userId = in.readLong();
        // A null message is written and read back as null.
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by the name CREATOR; newArray only sizes an array of nulls for the
     * framework to fill.
     */
    public static final Parcelable.Creator<ChatModel> CREATOR = new Parcelable.Creator<ChatModel>() {

        @Override
        public ChatModel createFromParcel(Parcel in) {
            return new ChatModel(in);
        }

        @Override
        public ChatModel[] newArray(int size) {
            return new ChatModel[size];
        }
    };
}
