/*
 * Holds one packet detail record, made of a user name, a path, amounts, text, a comment id, a
 * location type, an ad type and a picture list, filled by Gson and passed between Android
 * components as a Parcel. Every scalar value, the amounts included, is stored as a string, so
 * callers must parse it before doing arithmetic. writeToParcel and the Parcel constructor handle
 * the ten fields in one fixed order, and CREATOR relies on that order when rebuilding.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RushPacketDetailModel extends BaseModel {

    private String username;
    private String path;
    private String price;
    private String content;
    private String comments_uuid;
    /**
     * Amounts are Strings here, unlike the Double price in PacketModel, so a value keeps the exact
     * text it was given and is never rounded while stored.
     */
    private String rob_packet_price;
    private String rete;
    private String location_type;
    /**
     * Only adType is annotated. It reads the JSON key ad_type, while every other field name is
     * already snake_case or a single word.
     */
    @SerializedName("ad_type")
    private String adType;
    private List<String> pictures;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getLocation_type() {
        return location_type;
    }

    public void setLocation_type(String location_type) {
        this.location_type = location_type;
    }

    public String getRob_packet_price() {
        return rob_packet_price;
    }

    public void setRob_packet_price(String rob_packet_price) {
        this.rob_packet_price = rob_packet_price;
    }

    public String getRete() {
        return rete;
    }

    public void setRete(String rete) {
        this.rete = rete;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComments_uuid() {
        return comments_uuid;
    }

    public void setComments_uuid(String comments_uuid) {
        this.comments_uuid = comments_uuid;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public RushPacketDetailModel() {
    }


    /**
     * This order is the Parcel layout; the constructor must read in the same order, ending with
     * the picture list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.path);
        dest.writeString(this.price);
        dest.writeString(this.content);
        dest.writeString(this.comments_uuid);
        dest.writeString(this.rob_packet_price);
        dest.writeString(this.rete);
        dest.writeString(this.location_type);
        dest.writeString(this.adType);
        dest.writeStringList(this.pictures);
    }

    protected RushPacketDetailModel(Parcel in) {
        this.username = in.readString();
        this.path = in.readString();
        this.price = in.readString();
        this.content = in.readString();
        this.comments_uuid = in.readString();
        this.rob_packet_price = in.readString();
        this.rete = in.readString();
        this.location_type = in.readString();
        this.adType = in.readString();
        // Returns null when a null list was written, so pictures may still be null after a round
        // trip.
        this.pictures = in.createStringArrayList();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RushPacketDetailModel> CREATOR = new Parcelable.Creator<RushPacketDetailModel>() {
        @Override
        public RushPacketDetailModel createFromParcel(Parcel source) {
            return new RushPacketDetailModel(source);
        }

        @Override
        public RushPacketDetailModel[] newArray(int size) {
            return new RushPacketDetailModel[size];
        }
    };
}
