package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one courier with code, name and logo. It is Parcelable so lists of it can travel
 * inside ExpressPoint.
 */
public class Express implements Parcelable {

    public static final Creator<Express> CREATOR = new Creator<Express>() {
        @Override
        public Express createFromParcel(Parcel in) {
            return new Express(in);
        }

        @Override
        public Express[] newArray(int size) {
            return new Express[size];
        }
    };
    /**
     * code : SF
     * name : 速尔物流
     * logo :
     */

    public String code;
    public String name;
    public String logo;
    /**
     * Selection state kept alongside the server data; it survives parceling as one byte.
     */
    public boolean select;

    protected Express(Parcel in) {
        code = in.readString();
        name = in.readString();
        logo = in.readString();
        // Read after the three strings because writeToParcel writes it last; any non-zero byte
        // means selected.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
