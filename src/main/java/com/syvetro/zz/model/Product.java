/*
 * Describes one goods item and can be written to and rebuilt from a Parcel. The Parcel read and
 * write order (goods_id, name, price, market_price, image and so on) differs from the field
 * declaration order. Both methods follow the same sequence, so values land in the right fields. It
 * has no no-arg constructor; the only one takes a Parcel.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    public String goods_id;
    public String name;
    public String subtitle;
    public String price;
    public String image;
    public String stock;
    public String collect;
    public String salenum;
    public String evaluation_count;
    public String click;
    public String market_price;
    public String score;
    public String commission;
    public String vip_day;

    /**
     * Adding a field means adding it at the same position here and in writeToParcel. If the two
     * orders drift, each later string lands in the wrong field without any error.
     */
    protected Product(Parcel in) {
        goods_id = in.readString();
        name = in.readString();
        price = in.readString();
        market_price = in.readString();
        image = in.readString();
        salenum = in.readString();
        score = in.readString();
        commission = in.readString();
        stock = in.readString();
        click = in.readString();
        collect = in.readString();
        evaluation_count = in.readString();
        subtitle = in.readString();
        vip_day = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(market_price);
        dest.writeString(image);
        dest.writeString(salenum);
        dest.writeString(score);
        dest.writeString(commission);
        dest.writeString(stock);
        dest.writeString(click);
        dest.writeString(collect);
        dest.writeString(evaluation_count);
        dest.writeString(subtitle);
        dest.writeString(vip_day);
    }

}
