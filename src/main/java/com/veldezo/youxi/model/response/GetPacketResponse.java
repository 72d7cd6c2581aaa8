/*
 * Holds a packet-fetch response: a list of PacketModel items and the user_packet_receive string,
 * which @SerializedName maps onto userPacketReceive. The list is parcelled first and the string
 * second. The Parcel constructor reads them in that order and rebuilds each item through
 * PacketModel.CREATOR.
 */
package com.veldezo.youxi.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.veldezo.youxi.model.BaseModel;
import com.veldezo.youxi.model.PacketModel;

import java.util.List;

public class GetPacketResponse extends BaseModel {
    private List<PacketModel> packet;
    @SerializedName("user_packet_receive")
    private String userPacketReceive;

    public List<PacketModel> getPacket() {
        return packet;
    }

    public void setPacket(List<PacketModel> packet) {
        this.packet = packet;
    }

    public String getUserPacketReceive() {
        return userPacketReceive;
    }

    public void setUserPacketReceive(String userPacketReceive) {
        this.userPacketReceive = userPacketReceive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList does not store the element class, so the reading side must supply
        // PacketModel.CREATOR itself.
        dest.writeTypedList(this.packet);
        dest.writeString(this.userPacketReceive);
    }

    public GetPacketResponse() {
    }

    /**
     * A list written as null comes back as null, not as an empty list.
     */
    protected GetPacketResponse(Parcel in) {
        this.packet = in.createTypedArrayList(PacketModel.CREATOR);
        this.userPacketReceive = in.readString();
    }

    public static final Parcelable.Creator<GetPacketResponse> CREATOR = new Parcelable.Creator<GetPacketResponse>() {
        @Override
        public GetPacketResponse createFromParcel(Parcel source) {
            return new GetPacketResponse(source);
        }

        @Override
        public GetPacketResponse[] newArray(int size) {
            return new GetPacketResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
