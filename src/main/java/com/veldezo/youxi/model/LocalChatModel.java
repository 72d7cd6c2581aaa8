/*
 * Chat group record that Gson can read from JSON and that Android components can pass as a
 * Parcelable. Five fields map to snake_case JSON keys through @SerializedName. The other four have
 * no annotation, so under Gson's default naming their JSON keys are their field names.
 * writeToParcel and the Parcel constructor handle all nine strings in one fixed order.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocalChatModel extends BaseModel {

    /**
     * Unannotated, so with default naming it matches the JSON key id.
     */
    private String id;
    @SerializedName("chat_name")
    private String chatName;
    @SerializedName("chat_logo")
    private String chatLogo;
    @SerializedName("chat_num")
    private String chatNum;
    @SerializedName("chat_intro")
    private String chatIntro;
    @SerializedName("chat_qrcode")
    private String chatQrcode;

    private String chat_syno;

    /**
     * These two are separate fields from chatLogo and chatQrcode; nothing in this class fills one
     * from the other.
     */
    private String chat_logo_path;
    private String chat_qrcode_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatLogo() {
        return chatLogo;
    }

    public void setChatLogo(String chatLogo) {
        this.chatLogo = chatLogo;
    }

    public String getChatNum() {
        return chatNum;
    }

    public void setChatNum(String chatNum) {
        this.chatNum = chatNum;
    }

    public String getChatIntro() {
        return chatIntro;
    }

    public void setChatIntro(String chatIntro) {
        this.chatIntro = chatIntro;
    }

    public String getChatQrcode() {
        return chatQrcode;
    }

    public void setChatQrcode(String chatQrcode) {
        this.chatQrcode = chatQrcode;
    }

    /**
     * Leaves all nine fields null; Gson can use this no-arg constructor when it builds an instance
     * from JSON.
     */
    public LocalChatModel() {

    }

    public String getChat_syno() {
        return chat_syno;
    }

    public void setChat_syno(String chat_syno) {
        this.chat_syno = chat_syno;
    }

    public String getChat_logo_path() {
        return chat_logo_path;
    }

    public void setChat_logo_path(String chat_logo_path) {
        this.chat_logo_path = chat_logo_path;
    }

    public String getChat_qrcode_path() {
        return chat_qrcode_path;
    }

    public void setChat_qrcode_path(String chat_qrcode_path) {
        this.chat_qrcode_path = chat_qrcode_path;
    }

    /**
     * Its place in the class does not matter; Android looks it up by the name CREATOR.
     */
    public static final Parcelable.Creator<LocalChatModel> CREATOR = new Parcelable.Creator<LocalChatModel>() {
        @Override
        public LocalChatModel createFromParcel(Parcel in) {
            return new LocalChatModel(in);
        }

        @Override
        public LocalChatModel[] newArray(int size) {
            return new LocalChatModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All nine values are strings, so a wrong order does not fail: reading chatLogo and
        // chatNum in each other's slots silently exchanges their values. Keep this list and the
        // constructor's list in the same sequence.
        dest.writeString(this.id);
        dest.writeString(this.chatName);
        dest.writeString(this.chatLogo);
        dest.writeString(this.chatNum);
        dest.writeString(this.chatIntro);
        dest.writeString(this.chatQrcode);
        dest.writeString(this.chat_syno);
        dest.writeString(this.chat_logo_path);
        // A new field has to be appended here and read at the same final step in the Parcel
        // constructor.
        dest.writeString(this.chat_qrcode_path);
    }

    /**
     * Reads the nine strings back in the order writeToParcel wrote them; a null written on one
     * side comes back as null.
     */
    protected LocalChatModel(Parcel in) {
        this.id = in.readString();
        this.chatName = in.readString();
        this.chatLogo = in.readString();
        this.chatNum = in.readString();
        this.chatIntro = in.readString();
        this.chatQrcode = in.readString();
        this.chat_syno = in.readString();
        this.chat_logo_path = in.readString();
        this.chat_qrcode_path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
