/*
 * Queries the device's images with a CursorLoader and groups them by parent folder for the image
 * picker. The constructor starts the loader at once, in all-images or path-filter mode;
 * onCreateLoader builds the query and onLoadFinished turns each cursor into folders and hands them
 * to the listener. The loader belongs to the activity, so results arrive on the main thread, and
 * again whenever the media store changes, each time in the same reused list.
 */
package com.hy.core.util;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.hy.core.model.ImageFolder;
import com.hy.core.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片数据工具类（VideoDataUtils 的图片版）
 */
public class ImageDataUtils implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Rebuilt on every load and handed to the listener directly, so a listener that keeps the
     * reference sees it change on the next load.
     */
    private ArrayList<ImageFolder> mFolderList = new ArrayList<>();
    private FragmentActivity mActivity;
    private OnLoadListener mListener;
    /**
     * Loader ids in the activity's LoaderManager; distinct ids let both modes exist at once.
     */
    private static final int LOAD_ALL = 0;
    private static final int LOAD_CATEGORY = 1;
    /**
     * Columns are read by their index in this array.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
    };


    public interface OnLoadListener {
        void onLoadFinished(List<ImageFolder> imageFolderList);
    }


    /**
     * @param path 为空时加载全部图片，否则只加载路径中包含该值的图片
     */
    public ImageDataUtils(FragmentActivity activity, String path, OnLoadListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // initLoader reuses a loader already held under the same id, such as after rotation,
        // instead of querying again.
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        if (TextUtils.isEmpty(path)) {
            loaderManager.initLoader(LOAD_ALL, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(LOAD_CATEGORY, bundle, this);
        }
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {
        if (id == LOAD_ALL) {
            // Both queries sort by DATE_ADDED descending, newest first, which the cover choice
            // below relies on.
            return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[6] + " DESC");
        } else {
            // A SQL LIKE on the file path with the value wrapped in %, so "DCIM" matches
            // ".../DCIM/Camera/a.jpg"; % and _ inside path act as wildcards. The bundle is
            // non-null only for this id, as set in the constructor.
            return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, IMAGE_PROJECTION[1] + " like ?", new String[]{"%" + bundle.getString("path") + "%"}, IMAGE_PROJECTION[6] + " DESC");
        }
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Clearing first stops a reload from appending to the previous result.
        mFolderList.clear();
        ArrayList<ImageItem> allImageList = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String imageName = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                File imageFile = new File(imagePath);
                // Rows whose file is gone or empty are skipped.
                if (imageFile.exists() && imageFile.length() > 0) {
                    long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    int imageWidth = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    int imageHeight = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    // DATE_ADDED is stored by MediaStore in seconds, not milliseconds.
                    long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                    ImageItem imageItem = new ImageItem(imageName, imagePath, imageSize, imageWidth, imageHeight, mimeType, addDate);
                    allImageList.add(imageItem);
                    File parentFile = imageFile.getParentFile();
                    // Built to look up a match by path; it is kept only when no folder with this
                    // path exists yet.
                    ImageFolder imageFolder = new ImageFolder();
                    imageFolder.name = parentFile.getName();
                    imageFolder.path = parentFile.getAbsolutePath();
                    imageFolder.selected = false;
                    // Folders are merged through ImageFolder.equals, which compares path.
                    if (mFolderList.contains(imageFolder)) {
                        // Later images go to the end of their folder's list, so each list stays
                        // newest first.
                        mFolderList.get(mFolderList.indexOf(imageFolder)).imageList.add(imageItem);
                    } else {
                        ArrayList<ImageItem> imageList = new ArrayList<>();
                        imageList.add(imageItem);
                        // Rows arrive newest first, so the cover is the newest image.
                        imageFolder.cover = imageItem;
                        imageFolder.imageList = imageList;
                        mFolderList.add(imageFolder);
                    }
                }
            }
        }
        // The combined entry always goes at index 0, even with no images (cover null): the picker
        // reads get(0) as its default grid.
        mFolderList.add(0, new ImageFolder("所有图片", "/", allImageList.size() > 0 ? allImageList.get(0) : null, allImageList, true));
        if (mListener != null) {
            mListener.onLoadFinished(mFolderList);
        }
    }


    /**
     * Nothing to release: the cursor belongs to the loader and no reference to it is kept.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

}
