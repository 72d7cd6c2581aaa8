/*
 * Carries a goods-list response: SaleGoodModel items, a list of category strings and a Mate
 * object, which Gson fills from the keys item, cate and meta. The parcel holds them in that order,
 * and each is read back with the Parcel call that matches how it was written.
 */
package com.veldezo.youxi.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldezo.youxi.model.BaseModel;
import com.veldezo.youxi.model.SaleGoodModel;
import com.veldezo.youxi.response.Mate;

import java.util.List;

/**
 * 在售淘宝商品返回列表
 */
public class TbGoodsResponse extends BaseModel {
    private List<SaleGoodModel> item;
    private List<String> cate;
    /**
     * The JSON key here is meta, while DataDetailResponse reads the same type from the key mate.
     */
    private Mate meta;

    public List<SaleGoodModel> getItem() {
        return item;
    }

    public void setItem(List<SaleGoodModel> item) {
        this.item = item;
    }

    public List<String> getCate() {
        return cate;
    }

    public void setCate(List<String> cate) {
        this.cate = cate;
    }

    public Mate getMeta() {
        return meta;
    }

    public void setMeta(Mate meta) {
        this.meta = meta;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.item);
        // writeStringList needs no creator. On the read side, createStringArrayList rebuilds an
        // ArrayList of the strings, or null if null was written.
        dest.writeStringList(this.cate);
        dest.writeParcelable(this.meta, flags);
    }

    public TbGoodsResponse() {
    }

    protected TbGoodsResponse(Parcel in) {
        this.item = in.createTypedArrayList(SaleGoodModel.CREATOR);
        this.cate = in.createStringArrayList();
        this.meta = in.readParcelable(Mate.class.getClassLoader());
    }

    /**
     * Android rebuilds the response through this field, which passes the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<TbGoodsResponse> CREATOR = new Parcelable.Creator<TbGoodsResponse>() {
        @Override
        public TbGoodsResponse createFromParcel(Parcel source) {
            return new TbGoodsResponse(source);
        }

        @Override
        public TbGoodsResponse[] newArray(int size) {
            return new TbGoodsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
