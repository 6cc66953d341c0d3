/*
 * Groups videos under their parent folder, with equality and hash built from path alone, so list
 * contains/indexOf and hash sets treat two folders with the same path as one even when name,
 * cover, list or selection differ.
 */
package com.hy.core.model;

import java.util.ArrayList;

/**
 * 视频文件夹，两个文件夹以 path 判断是否相同（VideoDataUtils 据此合并）
 */
public class VideoFolder {

    public String name; // 文件夹名
    public String path; // 文件夹路径
    public VideoItem cover; // 封面，最新的一个视频
    public ArrayList<VideoItem> videoList; // 文件夹下的视频
    public boolean selected; // 是否选中

    public VideoFolder() {
    }

    public VideoFolder(String name, String path, VideoItem cover, ArrayList<VideoItem> videoList, boolean selected) {
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.videoList = videoList;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoFolder)) return false;
        VideoFolder folder = (VideoFolder) o;
        // Two folders with null paths count as equal; hashCode below returns 0 for them, keeping
        // equal folders in one hash bucket.
        return path == null ? folder.path == null : path.equals(folder.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
