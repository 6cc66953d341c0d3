/*
 * Describes one video from the media store and travels between screens as a Parcelable.
 * writeToParcel writes the ten fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Identity is path only, as in VideoFolder,
 * so two items with the same path but different sizes or ids are equal.
 */
package com.hy.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频信息，两个视频以 path 判断是否相同
 */
public class VideoItem implements Parcelable {

    public String name; // 视频的名字
    public String path; // 视频的路径
    public long size; // 视频的大小
    public int width; // 视频的宽度
    public int height; // 视频的高度
    public String mimeType; // 视频的类型
    public long addTime; // 视频的创建时间
    public long id; // 媒体库中的 id
    public long duration; // 时长，毫秒
    public String thumbPath; // 缩略图路径

    public VideoItem(String name, String path, long size, int width, int height, String mimeType,
                     long addTime, long id, long duration, String thumbPath) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.addTime = addTime;
        this.id = id;
        this.duration = duration;
        this.thumbPath = thumbPath;
    }

    /**
     * Reads must mirror writeToParcel field for field, in order and type; a field added in one
     * place but not at the same position in the other shifts every later read.
     */
    protected VideoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        id = in.readLong();
        duration = in.readLong();
        thumbPath = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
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
        dest.writeLong(id);
        dest.writeLong(duration);
        dest.writeString(thumbPath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoItem)) return false;
        VideoItem item = (VideoItem) o;
        // A null path equals only another null path, and hashCode gives 0 for it, so equal items
        // always hash alike.
        return path == null ? item.path == null : path.equals(item.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
