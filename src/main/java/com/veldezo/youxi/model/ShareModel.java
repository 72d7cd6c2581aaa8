/*
 * Holds a count, several string totals, a user's name, avatar, rate and id, and a list of ItemBean
 * entries that each pair a user id with a time. The outer model and the nested ItemBean are both
 * parcelled. writeToParcel writes the scalar fields and then the list. The Parcel constructor
 * reads them back in the same order and rebuilds each entry through ItemBean's class loader and
 * CREATOR.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareModel extends BaseModel {

    private int count;
    private String sum;
    private String get_money;
    private String username;
    private String user_avatar;
    private String user_rate;
    private String user_id;
    /**
     * May be null. After a Parcel round trip, a null list comes back as an empty ArrayList,
     * because the constructor always allocates one before calling readList.
     */
    private List<ItemBean> item;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getGet_money() {
        return get_money;
    }

    public void setGet_money(String get_money) {
        this.get_money = get_money;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_rate() {
        return user_rate;
    }

    public void setUser_rate(String user_rate) {
        this.user_rate = user_rate;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ShareModel() {
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.sum);
        dest.writeString(this.get_money);
        dest.writeString(this.username);
        dest.writeString(this.user_avatar);
        dest.writeString(this.user_rate);
        dest.writeString(this.user_id);
        // writeList writes the size and then each ItemBean through writeValue, which records it as
        // a Parcelable together with its class name.
        dest.writeList(this.item);
    }

    protected ShareModel(Parcel in) {
        this.count = in.readInt();
        this.sum = in.readString();
        this.get_money = in.readString();
        this.username = in.readString();
        this.user_avatar = in.readString();
        this.user_rate = in.readString();
        this.user_id = in.readString();
        // readList appends into an existing list rather than creating one, so the list has to be
        // allocated first.
        this.item = new ArrayList<ItemBean>();
        // The ItemBean class loader lets the Parcel resolve the class name stored for each entry.
        in.readList(this.item, ItemBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShareModel> CREATOR = new Parcelable.Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    /**
     * A user id paired with a time string, parcelled as two strings in that order. It has its own
     * CREATOR so that readList can rebuild each entry.
     */
    public static class ItemBean extends BaseModel {

        private String user_id;
        private String time;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user_id);
            dest.writeString(this.time);
        }

        public ItemBean() {
        }

        /**
         * Reads user_id and then time, matching the order in writeToParcel.
         */
        protected ItemBean(Parcel in) {
            this.user_id = in.readString();
            this.time = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used when readList rebuilds the entries of the outer item list.
         */
        public static final Parcelable.Creator<ItemBean> CREATOR = new Parcelable.Creator<ItemBean>() {
            @Override
            public ItemBean createFromParcel(Parcel source) {
                return new ItemBean(source);
            }

            @Override
            public ItemBean[] newArray(int size) {
                return new ItemBean[size];
            }
        };
    }
}
