/*
 * Holds one task record that Gson reads from JSON and that Android passes between components as a
 * Parcel. @SerializedName maps snake_case keys such as join_number or create_at onto camelCase
 * fields. Fields without the annotation, such as money, packet_title, num and photo, are matched
 * by their own names. writeToParcel, the Parcel constructor and CREATOR work as a set: the first
 * two move the same fourteen values in the same order, so they must change together.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskModel extends BaseModel {
    private String id;
    @SerializedName("user_id")
    private String user_id;
    /**
     * Money amounts here and in fullMoney, maxMoney and joinMoney stay as the text received, so
     * this class does no parsing or rounding of them.
     */
    private String money;
    private String packet_title;

    public String getPacket_title() {
        return packet_title;
    }

    public void setPacket_title(String packet_title) {
        this.packet_title = packet_title;
    }

    /**
     * Counts and status are primitive ints, so a key missing from the JSON leaves them at 0 rather
     * than null.
     */
    @SerializedName("join_number")
    private int joinNumber;
    private int num;
    @SerializedName("item_status")
    private int itemStatus;
    /**
     * Gson fills these longs from numeric JSON values, and an absent key leaves 0.
     */
    @SerializedName("create_at")
    private long createAt;
    @SerializedName("update_at")
    private long updateAt;
    @SerializedName("full_money")
    private String fullMoney;
    @SerializedName("max_money")
    private String maxMoney;

    @SerializedName("join_money")
    private String joinMoney;
    private    String username;
    private    String photo;

    /**
     * Builds a one-line debug string by concatenation, so a null string field shows up as the text
     * null inside its quotes.
     */
    @Override
    public String toString() {
        return "TaskModel{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", money='" + money + '\'' +
                ", joinNumber=" + joinNumber +
                ", num=" + num +
                ", itemStatus=" + itemStatus +
                ", createAt=" + createAt +
                ", updateAt=" + updateAt +
                ", fullMoney='" + fullMoney + '\'' +
                ", maxMoney='" + maxMoney + '\'' +
                ", joinMoney='" + joinMoney + '\'' +
                ", username='" + username + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getJoinMoney() {
        return joinMoney;
    }

    public void setJoinMoney(String joinMoney) {
        this.joinMoney = joinMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public String getFullMoney() {
        return fullMoney;
    }

    public void setFullMoney(String fullMoney) {
        this.fullMoney = fullMoney;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    /**
     * An empty instance for Gson and for callers; the protected Parcel constructor below is the
     * one CREATOR uses.
     */
    public TaskModel() {
    }

    /**
     * Writes four strings, three ints, two longs, then five strings. A Parcel carries no field
     * names, so the reader must follow this exact order, and one mismatch shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.money);
        dest.writeString(this.packet_title);
        dest.writeInt(this.joinNumber);
        dest.writeInt(this.num);
        dest.writeInt(this.itemStatus);
        dest.writeLong(this.createAt);
        dest.writeLong(this.updateAt);
        dest.writeString(this.fullMoney);
        dest.writeString(this.maxMoney);
        dest.writeString(this.joinMoney);
        dest.writeString(this.username);
        dest.writeString(this.photo);
    }

    /**
     * Reads values in the order writeToParcel wrote them. For example, the third string read goes
     * to money and the first int goes to joinNumber.
     */
    protected TaskModel(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.money = in.readString();
        this.packet_title = in.readString();
        this.joinNumber = in.readInt();
        this.num = in.readInt();
        this.itemStatus = in.readInt();
        this.createAt = in.readLong();
        this.updateAt = in.readLong();
        this.fullMoney = in.readString();
        this.maxMoney = in.readString();
        this.joinMoney = in.readString();
        this.username = in.readString();
        this.photo = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel passes
     * the Parcel to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<TaskModel> CREATOR = new Parcelable.Creator<TaskModel>() {
        @Override
        public TaskModel createFromParcel(Parcel source) {
            return new TaskModel(source);
        }

        @Override
        public TaskModel[] newArray(int size) {
            return new TaskModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
