/*
 * Groups one folder's images for the picker's folder list, with a cover image and a selected flag
 * for the chooser.
 */
package com.hy.core.model;

import java.util.ArrayList;

/**
 * 图片文件夹，两个文件夹以 path 判断是否相同（ImageDataUtils 据此合并）
 */
public class ImageFolder {

    public String name; // 文件夹名
    public String path; // 文件夹路径
    public ImageItem cover; // 封面，最新的一张图片
    public ArrayList<ImageItem> imageList; // 文件夹下的图片
    public boolean selected; // 是否选中

    public ImageFolder() {
    }

    public ImageFolder(String name, String path, ImageItem cover, ArrayList<ImageItem> imageList, boolean selected) {
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.imageList = imageList;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolder)) return false;
        ImageFolder folder = (ImageFolder) o;
        // Only path counts, so two folders with the same path but different names or images are
        // equal. hashCode matches this, so HashMap and HashSet treat them as one.
        return path == null ? folder.path == null : path.equals(folder.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
