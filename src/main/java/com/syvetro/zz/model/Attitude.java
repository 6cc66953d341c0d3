/*
 * Holds one reaction option, with id, name and icon from the server plus a select flag, and is
 * Parcelable so Find can nest it.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attitude implements Parcelable {

    public static final Creator<Attitude> CREATOR = new Creator<Attitude>() {
        @Override
        public Attitude createFromParcel(Parcel in) {
            return new Attitude(in);
        }

        @Override
        public Attitude[] newArray(int size) {
            return new Attitude[size];
        }
    };
    /**
     * id : 1
     * name : 啊啊啊
     * icon :
     */

    public String id;
    public String name;
    public String icon;
    /**
     * Not in the sample response, so it starts false; it is parceled as a single byte.
     */
    public boolean select;

    protected Attitude(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
