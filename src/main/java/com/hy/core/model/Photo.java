/*
 * Pairs a thumbnail address for the grid with an original-image address for the detail pager, and
 * passes between the two as a Parcelable.
 */
package com.hy.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片浏览用的图片：缩略图地址与原图地址
 */
public class Photo implements Parcelable {

    public String thumb; // 缩略图，列表中显示
    public String url; // 原图，详情中显示

    public Photo(String thumb, String url) {
        this.thumb = thumb;
        this.url = url;
    }

    /**
     * Reads thumb then url, the same order writeToParcel writes them. Changing only one side would
     * swap the two addresses.
     */
    protected Photo(Parcel in) {
        thumb = in.readString();
        url = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(url);
    }
}
