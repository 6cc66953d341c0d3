/*
 * Carries one image's file details between screens through Parcel, for instance from the crop step
 * back to its caller. Identity is its path.
 */
package com.hy.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息，两张图片以 path 判断是否相同
 */
public class ImageItem implements Parcelable {

    public String name; // 图片的名字
    public String path; // 图片的路径
    public long size; // 图片的大小
    public int width; // 图片的宽度
    public int height; // 图片的高度
    public String mimeType; // 图片的类型
    public long addTime; // 图片的创建时间

    public ImageItem() {
    }

    public ImageItem(String name, String path, long size, int width, int height, String mimeType, long addTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.addTime = addTime;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Swapping width and
     * height here, for instance, would silently exchange the two values.
     */
    protected ImageItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
    }

    /**
     * Lists parceled separately hold different instances of one image, so equality is by path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem item = (ImageItem) o;
        // Two items with the same path are equal even if size or time differ. This lets contains
        // and remove find, in a selection list, an image that came from another list.
        return path == null ? item.path == null : path.equals(item.path);
    }

    @Override
    public int hashCode() {
        // Hashes only path to stay consistent with equals. A null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
