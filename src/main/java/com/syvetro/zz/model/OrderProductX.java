/*
 * Carries a goods id, sku id and quantity, all strings, and can be written to and rebuilt from a
 * Parcel. The Parcel constructor and writeToParcel must keep the same three-field order.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductX implements Parcelable {

    public String goods_id;
    public String sku_id;
    public String num;

    /**
     * The no-arg constructor leaves all three fields null.
     */
    public OrderProductX() {
    }

    public OrderProductX(String goods_id, String sku_id, String num) {
        this.goods_id = goods_id;
        this.sku_id = sku_id;
        this.num = num;
    }

    /**
     * Reads goods_id, sku_id and num in the order writeToParcel wrote them. A null string that was
     * written is read back as null.
     */
    protected OrderProductX(Parcel in) {
        goods_id = in.readString();
        sku_id = in.readString();
        num = in.readString();
    }

    public static final Creator<OrderProductX> CREATOR = new Creator<OrderProductX>() {
        @Override
        public OrderProductX createFromParcel(Parcel in) {
            return new OrderProductX(in);
        }

        @Override
        public OrderProductX[] newArray(int size) {
            return new OrderProductX[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(sku_id);
        dest.writeString(num);
    }

}
