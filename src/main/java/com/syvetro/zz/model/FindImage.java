/*
 * Wraps one image URL of a post and parcels it as a single string, so lists of it can be written
 * inside Find.
 */
package com.syvetro.zz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FindImage implements Parcelable {
    public String img;

    /**
     * Reads the one string that writeToParcel writes.
     */
    protected FindImage(Parcel in) {
        img = in.readString();
    }

    public static final Creator<FindImage> CREATOR = new Creator<FindImage>() {
        @Override
        public FindImage createFromParcel(Parcel in) {
            return new FindImage(in);
        }

        @Override
        public FindImage[] newArray(int size) {
            return new FindImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(img);
    }
}
