/*
 * Models a group-packet response made of one InfoBean summary and a list of RecordsBean entries,
 * which Gson fills from the keys info and records. The outer writeToParcel writes info with
 * writeParcelable and records with writeTypedList. The Parcel constructor reads them back using
 * InfoBean's class loader and RecordsBean.CREATOR. Both beans are static nested classes, so Gson
 * and their own CREATOR fields can build them without an outer instance. In each of the three
 * classes, the write and read methods must list fields in matching order.
 */
package com.veldezo.youxi.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldezo.youxi.model.BaseModel;

import java.util.List;

public class PacketTogetherResponse extends BaseModel {
    /**
     * info : {"id":"2","join_number":"1","packet_status":0,"status":0}
     */

    private InfoBean info;
    /**
     * Null when the JSON has no records array, and the parcelling below keeps that null.
     */
    private List<RecordsBean> records;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * Writes info first and records second; the Parcel constructor reads them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.records);
    }

    public PacketTogetherResponse() {
    }

    protected PacketTogetherResponse(Parcel in) {
        // The class loader lets the Parcel map the class name stored by writeParcelable to
        // InfoBean.CREATOR.
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
        this.records = in.createTypedArrayList(RecordsBean.CREATOR);
    }

    /**
     * Android rebuilds the response through this field, which delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<PacketTogetherResponse> CREATOR = new Parcelable.Creator<PacketTogetherResponse>() {
        @Override
        public PacketTogetherResponse createFromParcel(Parcel source) {
            return new PacketTogetherResponse(source);
        }

        @Override
        public PacketTogetherResponse[] newArray(int size) {
            return new PacketTogetherResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class InfoBean extends BaseModel{
        /**
         * id : 2
         * join_number : 1
         * packet_status : 0
         * status : 0
         */

        private String id;
        /**
         * join_number, id, num and money are Strings. Gson accepts either a quoted value or a bare
         * JSON number for them and keeps the text as received.
         */
        private String join_number;
        private String num;
        private String money;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        /**
         * These are ints, so a missing key leaves 0, the same value as an explicit 0.
         */
        private int packet_status;
        private int status;

        public int getPacket_status() {
            return packet_status;

        }

        public void setPacket_status(int packet_status) {
            this.packet_status = packet_status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJoin_number() {
            return join_number;
        }

        public void setJoin_number(String join_number) {
            this.join_number = join_number;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public InfoBean() {
        }

        /**
         * Writes the four strings in declaration order, then the two ints. The Parcel constructor
         * reads them back in this order, so num is the third string and status is the second int.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.join_number);
            dest.writeString(this.num);
            dest.writeString(this.money);
            dest.writeInt(this.packet_status);
            dest.writeInt(this.status);
        }

        protected InfoBean(Parcel in) {
           this. id = in.readString();
           this. join_number = in.readString();
           this.num = in.readString();
           this.money = in.readString();
            this.packet_status = in.readInt();
            this.status = in.readInt();
        }

        /**
         * Rebuilds an InfoBean from a Parcel through the protected constructor. The outer class
         * reaches it through the stored class name.
         */
        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Each record holds strings for the ids, amount, name and path, plus a long create_at.
     */
    public static class RecordsBean  extends  BaseModel {
        /**
         * id : 2
         * user_id : 1
         * money : 1
         * create_at : 1230768000
         */

        private String id;
        private String user_id;
        private String money;
        /**
         * A long, so a missing key leaves 0.
         */
        private long create_at;


        private String username;
        /**
         * Like username, path is matched by its field name, and both are parcelled after
         * create_at.
         */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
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

        public RecordsBean() {
        }

        /**
         * Writes three strings, one long, then two strings, and the Parcel constructor mirrors
         * that order exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.user_id);
            dest.writeString(this.money);
            dest.writeLong(this.create_at);
            dest.writeString(this.username);
            dest.writeString(this.path);
        }

        protected RecordsBean(Parcel in) {
            this.id = in.readString();
            this.user_id = in.readString();
            this.money = in.readString();
            this.create_at = in.readLong();
            this.username = in.readString();
            this.path = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each record.
         */
        public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
            @Override
            public RecordsBean createFromParcel(Parcel source) {
                return new RecordsBean(source);
            }

            @Override
            public RecordsBean[] newArray(int size) {
                return new RecordsBean[size];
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

}
