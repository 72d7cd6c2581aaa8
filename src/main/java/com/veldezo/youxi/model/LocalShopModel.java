/*
 * Shop record that Gson can read from JSON and that Android components can pass as a Parcelable.
 * Five fields take snake_case JSON keys through @SerializedName. shop_ico and shop_background are
 * unannotated, so default naming matches keys spelled exactly like them. The parcel holds seven
 * strings and one string list at fixed positions, and writeToParcel and the Parcel constructor
 * must keep them aligned.
 */
package com.veldezo.youxi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalShopModel extends BaseModel {

    private String id;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("shop_type")
    private String shopType;
    /**
     * The only collection field, and the one value that is not a plain string in the parcel.
     */
    @SerializedName("shop_pictures")
    private List<String> shopPictures;
    @SerializedName("content_explain")
    private String contentExplain;
    @SerializedName("shop_intro")
    private String shopIntro;

    private String shop_ico;
    private String shop_background;

    public String getShop_ico() {
        return shop_ico;
    }

    public void setShop_ico(String shop_ico) {
        this.shop_ico = shop_ico;
    }

    public String getShop_background() {
        return shop_background;
    }

    public void setShop_background(String shop_background) {
        this.shop_background = shop_background;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes alter this object.
     */
    public List<String> getShopPictures() {
        return shopPictures;
    }

    public void setShopPictures(List<String> shopPictures) {
        this.shopPictures = shopPictures;
    }

    public String getContentExplain() {
        return contentExplain;
    }

    public void setContentExplain(String contentExplain) {
        this.contentExplain = contentExplain;
    }

    public String getShopIntro() {
        return shopIntro;
    }

    public void setShopIntro(String shopIntro) {
        this.shopIntro = shopIntro;
    }

    /**
     * Leaves every field null, including shopPictures, so callers must check the list for null
     * before iterating.
     */
    public LocalShopModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.shopName);
        dest.writeString(this.shopType);
        // The picture list is written as a count followed by its strings. It must be read back at
        // this same fourth step with createStringArrayList. A null list comes back as null.
        dest.writeStringList(this.shopPictures);
        dest.writeString(this.contentExplain);
        dest.writeString(this.shopIntro);
        dest.writeString(this.shop_ico);
        dest.writeString(this.shop_background);
    }

    /**
     * Reads in write order: id, shopName, shopType, then the list, then four strings. Moving the
     * list one step earlier or later would misread every value after it.
     */
    protected LocalShopModel(Parcel in) {
        this.id = in.readString();
        this.shopName = in.readString();
        this.shopType = in.readString();
        // Builds a new ArrayList, so the restored object never shares a list with the sender.
        this.shopPictures = in.createStringArrayList();
        this.contentExplain = in.readString();
        this.shopIntro = in.readString();
        this.shop_ico = in.readString();
        this.shop_background = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up by the name CREATOR to turn a parcel back into a LocalShopModel.
     */
    public static final Parcelable.Creator<LocalShopModel> CREATOR = new Parcelable.Creator<LocalShopModel>() {

        @Override
        public LocalShopModel createFromParcel(Parcel in) {
            return new LocalShopModel(in);
        }

        @Override
        public LocalShopModel[] newArray(int size) {
            return new LocalShopModel[size];
        }
    };
}
