/*
 * Holds one record made of several string ids, a money amount, a creation time, a user name, a
 * title and an int type, and lets it pass between Android components as a Parcel. writeToParcel
 * and the protected Parcel constructor form a pair. The constructor reads the eight fields back in
 * exactly the order they were written, and CREATOR is the entry point the platform calls to
 * rebuild instances and to allocate arrays of them.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Packet2Model extends BaseModel {

    private String id;
    private String packet_id;
    private String user_id;
    private double money;
    private long create_at;
    private String username;
    private String packet_title;
    private int type;



    public String getPacket_title() {
        return packet_title;
    }

    public void setPacket_title(String packet_title) {
        this.packet_title = packet_title;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike the other setters, this one returns the instance, so calls can be chained, as in new
     * Packet2Model().setType(1).setId(...).
     */
    public Packet2Model setType(int type) {
        this.type = type;
        return this;
    }

    public String getPacket_id() {
        return packet_id;
    }

    public void setPacket_id(String packet_id) {
        this.packet_id = packet_id;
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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Packet2Model() {
    }


    /**
     * money and create_at are primitives written with fixed-width writers, so they need no null
     * handling. Any change to this order must be made the same way in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.packet_id);
        dest.writeString(this.user_id);
        dest.writeDouble(this.money);
        dest.writeLong(this.create_at);
        dest.writeString(this.username);
        dest.writeString(this.packet_title);
        dest.writeInt(this.type);
    }

    /**
     * Reads strictly in write order; reading one field out of place would shift every later field
     * and assign wrong values.
     */
    protected Packet2Model(Parcel in) {
        this.id = in.readString();
        this.packet_id = in.readString();
        this.user_id = in.readString();
        this.money = in.readDouble();
        this.create_at = in.readLong();
        this.username = in.readString();
        this.packet_title = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Packet2Model> CREATOR = new Parcelable.Creator<Packet2Model>() {
        @Override
        public Packet2Model createFromParcel(Parcel source) {
            return new Packet2Model(source);
        }

        @Override
        public Packet2Model[] newArray(int size) {
            return new Packet2Model[size];
        }
    };
}
