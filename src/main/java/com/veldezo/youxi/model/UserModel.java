/*
 * Describes a user account that Gson reads from JSON and Android parcels between components. A
 * nested UserMoneyBean carries the balance figures as strings. Through @SerializedName, the JSON
 * keys username and user_avatar fill name and avatarUrl; every other field is matched by its own
 * name. The outer class parcels ten values in one fixed order, and the nested bean parcels itself
 * through its own CREATOR, so each class's write and read sides must be changed as a pair.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserModel extends BaseModel {
    /**
     * A numeric id held as a long, separate from the string user_id; both are parcelled.
     */
    private long id;
    private String phone;
    private String user_id;

    public boolean isUnion() {
        return union;
    }

    public void setUnion(boolean union) {
        this.union = union;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The JSON key username fills this field, so renaming the Java field does not change which key
     * it reads.
     */
    @SerializedName("username")
    private String name;
    @SerializedName("user_avatar")
    private String avatarUrl;
    private String token;
    private String alipay;
    private String alipayName;
    /**
     * Defaults to false when the JSON lacks the key.
     */
    private boolean union;
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserModel() {
    }

    public UserMoneyBean getUser_money() {
        return user_money;
    }

    public void setUser_money(UserMoneyBean user_money) {
        this.user_money = user_money;
    }

    /**
     * Null when the response has no user_money object. writeParcelable and readParcelable carry
     * that null through a Parcel unchanged.
     */
    private UserMoneyBean user_money;

    /**
     * A static nested bean, so Gson and its own CREATOR can build it without a UserModel instance.
     */
    public static class UserMoneyBean  extends  BaseModel{
        private String money;
        private String box_money;
        private String order_num;
        private String order_money;
        private String get_money;
        /**
         * Kept as a string, so any timestamp parsing is left to the code that reads it.
         */
        private String update_at;
        private String today_momey;
        private String today_rate;

        public String getToday_rate() {
            return today_rate;
        }

        public void setToday_rate(String today_rate) {
            this.today_rate = today_rate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getBox_money() {
            return box_money;
        }

        public void setBox_money(String box_money) {
            this.box_money = box_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public String getGet_money() {
            return get_money;
        }

        public void setGet_money(String get_money) {
            this.get_money = get_money;
        }

        public String getUpdate_at() {
            return update_at;
        }

        public void setUpdate_at(String update_at) {
            this.update_at = update_at;
        }

        public String getToday_momey() {
            return today_momey;
        }

        public void setToday_momey(String today_momey) {
            this.today_momey = today_momey;
        }

        public UserMoneyBean() {
        }

        /**
         * Writes the eight strings in declaration order, and the Parcel constructor reads them
         * back the same way; for example, the fifth string is get_money.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.money);
            dest.writeString(this.box_money);
            dest.writeString(this.order_num);
            dest.writeString(this.order_money);
            dest.writeString(this.get_money);
            dest.writeString(this.update_at);
            dest.writeString(this.today_momey);
            dest.writeString(this.today_rate);
        }

        protected UserMoneyBean(Parcel in) {
            this.money = in.readString();
            this.box_money = in.readString();
            this.order_num = in.readString();
            this.order_money = in.readString();
            this.get_money = in.readString();
            this.update_at = in.readString();
            this.today_momey = in.readString();
            this.today_rate = in.readString();
        }

        public static final Parcelable.Creator<UserMoneyBean> CREATOR = new Parcelable.Creator<UserMoneyBean>() {
            @Override
            public UserMoneyBean createFromParcel(Parcel source) {
                return new UserMoneyBean(source);
            }

            @Override
            public UserMoneyBean[] newArray(int size) {
                return new UserMoneyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Writes id as a long, then seven strings, then union as one byte (1 or 0), then the nested
     * bean. writeParcelable also records the bean's class name, which is why the reader needs a
     * class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.token);
        dest.writeString(this.alipay);
        dest.writeString(this.alipayName);
        dest.writeByte(this.union ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user_money, flags);
    }

    /**
     * Mirrors writeToParcel step by step. Any nonzero byte reads back as union = true.
     */
    protected UserModel(Parcel in) {
        this.id = in.readLong();
        this.phone = in.readString();
        this.user_id = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.token = in.readString();
        this.alipay = in.readString();
        this.alipayName = in.readString();
        this.union = in.readByte() != 0;
        // UserMoneyBean's class loader lets the Parcel resolve the stored class name to
        // UserMoneyBean.CREATOR.
        this.user_money = in.readParcelable(UserMoneyBean.class.getClassLoader());
    }

    /**
     * Android rebuilds a UserModel from a Parcel through this field, which delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Returns 0 because no field, including those in the nested bean, holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
