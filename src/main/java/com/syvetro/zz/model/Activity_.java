/*
 * Carries one activity entry and lets it pass between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the same nine strings in one fixed order, id then
 * category then the rest, which is not the declaration order. Only those two methods need to
 * agree. CREATOR rebuilds instances from a parcel.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Activity_ implements Parcelable {


    /**
     * Required by the Parcelable contract; the platform looks it up by name to rebuild single
     * instances and arrays.
     */
    public static final Creator<Activity_> CREATOR = new Creator<Activity_>() {
        @Override
        public Activity_ createFromParcel(Parcel in) {
            return new Activity_(in);
        }

        @Override
        public Activity_[] newArray(int size) {
            return new Activity_[size];
        }
    };
    /**
     * id : 1
     * coupon_name : 阿斯顿发生地方
     * desc : 226
     * short_desc : 啊啊撒大时代
     * num : 99
     * category : 1
     * poster : 阿斯顿发生大
     * goods_id :
     * partake_num : 1
     */

    public String id;
    public String coupon_name;
    public String desc;
    public String short_desc;
    public String num;
    public String category;
    public String poster;
    public String goods_id;
    public String partake_num;

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later field shifts by one.
     */
    protected Activity_(Parcel in) {
        id = in.readString();
        category = in.readString();
        coupon_name = in.readString();
        desc = in.readString();
        short_desc = in.readString();
        num = in.readString();
        poster = in.readString();
        goods_id = in.readString();
        partake_num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category);
        dest.writeString(coupon_name);
        dest.writeString(desc);
        dest.writeString(short_desc);
        dest.writeString(num);
        dest.writeString(poster);
        dest.writeString(goods_id);
        dest.writeString(partake_num);
    }

    /**
     * Zero because no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
