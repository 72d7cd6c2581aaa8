/*
 * Wraps one statistics response: a sum string, a Mate object and a list of DataModel entries,
 * which Gson fills from the keys sum, mate and list. The three values are parcelled in that order
 * and read back in the same order, with each list entry rebuilt through DataModel.CREATOR.
 */
package com.veldezo.youxi.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldezo.youxi.model.BaseModel;
import com.veldezo.youxi.model.DataModel;
import com.veldezo.youxi.response.Mate;

import java.util.List;

/**
 * 数据统计列表
 */
public class DataDetailResponse extends BaseModel {
    private String sum;

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    private Mate mate;
    private List<DataModel> list;

    public Mate getMate() {
        return mate;
    }

    public void setMate(Mate mate) {
        this.mate = mate;
    }

    public List<DataModel> getList() {
        return list;
    }

    public void setList(List<DataModel> list) {
        this.list = list;
    }

    /**
     * Declared before the constructors, but as a static field it is ready once the class loads. It
     * hands each Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<DataDetailResponse> CREATOR = new Parcelable.Creator<DataDetailResponse>() {
        @Override
        public DataDetailResponse createFromParcel(Parcel source) {
            return new DataDetailResponse(source);
        }

        @Override
        public DataDetailResponse[] newArray(int size) {
            return new DataDetailResponse[size];
        }
    };

    public DataDetailResponse() {
    }


    /**
     * writeTypedList writes the size and then each DataModel. A null list is written as -1, so the
     * reader gets null back rather than an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sum);
        dest.writeParcelable(this.mate, flags);
        dest.writeTypedList(this.list);
    }

    protected DataDetailResponse(Parcel in) {
        this.sum = in.readString();
        // Mate's class loader resolves the class name that writeParcelable stored.
        this.mate = in.readParcelable(Mate.class.getClassLoader());
        this.list = in.createTypedArrayList(DataModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
