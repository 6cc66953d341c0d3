/*
 * Describes one payment option (type, name, icon and default flag). It can be written to and
 * rebuilt from a Parcel, with reads and writes kept in the same four-field order.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Pay implements Parcelable {

    public String paytype;
    public String payname;
    public String icon;
    /**
     * default is a Java keyword, so the field is named defaultX and Gson maps it to and from the
     * key default.
     */
    @SerializedName("default")
    public String defaultX;

    protected Pay(Parcel in) {
        paytype = in.readString();
        payname = in.readString();
        icon = in.readString();
        defaultX = in.readString();
    }

    public static final Creator<Pay> CREATOR = new Creator<Pay>() {
        @Override
        public Pay createFromParcel(Parcel in) {
            return new Pay(in);
        }

        @Override
        public Pay[] newArray(int size) {
            return new Pay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paytype);
        dest.writeString(payname);
        dest.writeString(icon);
        dest.writeString(defaultX);
    }

}
