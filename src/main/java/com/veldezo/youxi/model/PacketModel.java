/*
 * Carries the data of one packet as parsed from JSON by Gson and passed between Android components
 * as a Parcel. Fields marked with @SerializedName take their value from the JSON key named in the
 * annotation. writeToParcel and the protected Parcel constructor must visit all twenty-eight
 * fields in the same order, and CREATOR uses that constructor to rebuild instances. Optional
 * numbers are held as boxed Double, so an absent value stays null through both JSON parsing and
 * parcelling.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//查找红包返回的实体类
public class PacketModel extends BaseModel {

    private String id;
    private String name;
    /**
     * The annotation string is the JSON key, so the Java field can be renamed freely, but changing
     * the string stops that value from being parsed.
     */
    @SerializedName("ad_type")
    private String adType;
    /**
     * userName is bound to the JSON key user_name. The username field declared further down is a
     * distinct field with its own getter and is parcelled separately.
     */
    @SerializedName("user_name")
    private String userName;
    private String user_avatar;
    private String back_img;
    /**
     * Boxed so that a missing amount stays null rather than becoming 0.0; for the same reason it
     * is parcelled with writeValue.
     */
    private Double momey;
    /**
     * Primitive, so it reads as 0.0 when the JSON lacks it, and it is parcelled with writeDouble.
     */
    private double rate;
    private String dis;
    @SerializedName("item_status")
    private String itemStatus;
    @SerializedName("user_packet_id")
    private String userPacketId;


    /**
     * type is a String here, unlike the int type in Packet2Model and RockModel, so it has to be
     * compared as a string value.
     */
    private String type;
    @SerializedName("user_id")
    private String userId;
    /**
     * Both coordinates are boxed, so an object without a position keeps them null instead of 0.0,
     * which would be a real point on the map.
     */
    private Double longitude;
    private Double latitude;
    @SerializedName("create_at")
    private String createAt;
    private String content;
    @SerializedName("comments_uuid")
    private String commentsUuid;
    @SerializedName("location_type")
    private String locationtype;
    @SerializedName("location_data")
    private String locationData;

    /**
     * price is a nullable Double, while remainPrice, num and remainNum are held as strings.
     */
    private Double price;
    @SerializedName("remain_price")
    private String remainPrice;
    private String num;
    @SerializedName("remain_num")
    private String remainNum;
    private String adPicture;
    private String path;
    private String username;
    /**
     * May be null; writeStringList and createStringArrayList carry a null list through the Parcel
     * as null.
     */
    private List<String> pictures;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBack_img() {
        return back_img;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public String getAdPicture() {
        return adPicture;
    }

    public void setAdPicture(String adPicture) {
        this.adPicture = adPicture;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentsUuid() {
        return commentsUuid;
    }

    public void setCommentsUuid(String commentsUuid) {
        this.commentsUuid = commentsUuid;
    }

    public String getLocationtype() {
        return locationtype;
    }

    public void setLocationtype(String locationtype) {
        this.locationtype = locationtype;
    }

    public String getLocationData() {
        return locationData;
    }

    public void setLocationData(String locationData) {
        this.locationData = locationData;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getRemainPrice() {
        return remainPrice;
    }

    public void setRemainPrice(String remainPrice) {
        this.remainPrice = remainPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUserPacketId() {
        return userPacketId;
    }

    public void setUserPacketId(String userPacketId) {
        this.userPacketId = userPacketId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Double getMomey() {
        return momey;
    }

    public void setMomey(Double momey) {
        this.momey = momey;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * All fields start null except rate, which starts at 0.0.
     */
    public PacketModel() {
    }


    /**
     * This order defines the Parcel layout. Double fields go through writeValue, which writes a
     * type tag before each value so that null can be represented, and the string list goes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.adType);
        dest.writeString(this.userName);
        dest.writeString(this.user_avatar);
        dest.writeString(this.back_img);
        dest.writeValue(this.momey);
        dest.writeDouble(this.rate);
        dest.writeString(this.dis);
        dest.writeString(this.itemStatus);
        dest.writeString(this.userPacketId);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeValue(this.longitude);
        dest.writeValue(this.latitude);
        dest.writeString(this.createAt);
        dest.writeString(this.content);
        dest.writeString(this.commentsUuid);
        dest.writeString(this.locationtype);
        dest.writeString(this.locationData);
        dest.writeValue(this.price);
        dest.writeString(this.remainPrice);
        dest.writeString(this.num);
        dest.writeString(this.remainNum);
        dest.writeString(this.adPicture);
        dest.writeString(this.path);
        dest.writeString(this.username);
        // Must stay last unless the createStringArrayList call in the constructor moves with it.
        dest.writeStringList(this.pictures);
    }

    /**
     * Mirrors writeToParcel field for field. Each readValue call returns null when null was
     * written and a Double otherwise, and the casts depend on that.
     */
    protected PacketModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.adType = in.readString();
        this.userName = in.readString();
        this.user_avatar = in.readString();
        this.back_img = in.readString();
        this.momey = (Double) in.readValue(Double.class.getClassLoader());
        this.rate = in.readDouble();
        this.dis = in.readString();
        this.itemStatus = in.readString();
        this.userPacketId = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.createAt = in.readString();
        this.content = in.readString();
        this.commentsUuid = in.readString();
        this.locationtype = in.readString();
        this.locationData = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.remainPrice = in.readString();
        this.num = in.readString();
        this.remainNum = in.readString();
        this.adPicture = in.readString();
        this.path = in.readString();
        this.username = in.readString();
        // createStringArrayList builds a new ArrayList of the strings, or returns null when a null
        // list was written.
        this.pictures = in.createStringArrayList();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild a PacketModel from a Parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<PacketModel> CREATOR = new Parcelable.Creator<PacketModel>() {
        @Override
        public PacketModel createFromParcel(Parcel source) {
            return new PacketModel(source);
        }

        @Override
        public PacketModel[] newArray(int size) {
            return new PacketModel[size];
        }
    };
}
