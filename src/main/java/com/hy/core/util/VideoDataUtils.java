/*
 * Queries the device's external video media store through a loader and groups the rows into
 * folders keyed by each file's parent directory. The constructor picks the loader id and optional
 * path filter, onCreateLoader turns that into a query newest first, and onLoadFinished builds the
 * folder list and hands it to the listener. A combined folder holding every video is put at the
 * front whenever at least one file passes the checks.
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

import com.hy.core.model.VideoFolder;
import com.hy.core.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频数据工具类
 */
public class VideoDataUtils implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Reused across loads and passed to the listener as the same instance, so a later delivery
     * clears and refills the list the listener already holds.
     */
    private ArrayList<VideoFolder> mFolderList = new ArrayList<>();
    private FragmentActivity mActivity;
    private OnLoadListener mListener;
    private static final int LOAD_ALL = 0;
    private static final int LOAD_CATEGORY = 1;
    /**
     * Columns are read by index elsewhere: 1 is the file path used for filtering, 6 the date used
     * for sorting, so reordering this array changes both the query and the parsing.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION
    };


    public interface OnLoadListener {
        void onLoadFinished(List<VideoFolder> mList);
    }


    /**
     * @param path 为空时加载全部视频，否则只加载路径中包含该值的视频
     */
    public VideoDataUtils(FragmentActivity activity, String path, OnLoadListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // An empty or null path picks the unfiltered loader; only the filtered one gets a bundle,
        // which onCreateLoader depends on.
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
            return new CursorLoader(mActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, VIDEO_PROJECTION[6] + " DESC");
        } else {
            // A substring match on the file path, e.g. path "Camera" gives the argument
            // "%Camera%", matching any video whose full path contains it.
            return new CursorLoader(mActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, VIDEO_PROJECTION[1] + " like ?", new String[]{"%" + bundle.getString("path") + "%"}, VIDEO_PROJECTION[6] + " DESC");
        }
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Cleared first because the loader may deliver again when the media store changes, and
        // stale folders would otherwise remain.
        mFolderList.clear();
        if (null != cursor) {
            ArrayList<VideoItem> allVideoList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String videoName = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                File videoFile = new File(videoPath);
                // Rows whose file no longer exists or is zero bytes are skipped, so the counts
                // here can be lower than the cursor's row count.
                if (videoFile.exists() && videoFile.length() > 0) {
                    long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                    int videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                    int videoHeight = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                    long addDate = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                    long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[8]));
                    VideoItem videoItem = new VideoItem(videoName, videoPath, videoSize, videoWidth, videoHeight, mimeType, addDate, videoId, duration, "");
                    allVideoList.add(videoItem);
                    File parentFile = new File(videoPath).getParentFile();
                    VideoFolder videoFolder = new VideoFolder();
                    videoFolder.name = parentFile.getName();
                    videoFolder.path = parentFile.getAbsolutePath();
                    videoFolder.selected = false;
                    // Matching depends on VideoFolder's equals; a new folder takes the current
                    // video as cover, which is the newest one in it because rows arrive in
                    // descending date order.
                    if (mFolderList.contains(videoFolder)) {
                        mFolderList.get(mFolderList.indexOf(videoFolder)).videoList.add(videoItem);
                    } else {
                        ArrayList<VideoItem> videoList = new ArrayList<>();
                        videoList.add(videoItem);
                        videoFolder.cover = videoItem;
                        videoFolder.videoList = videoList;
                        mFolderList.add(videoFolder);
                    }
                }
            }
            // The combined entry uses the path "/", starts selected, and its cover is the newest
            // surviving video.
            if (cursor.getCount() > 0 && allVideoList.size() > 0) {
                mFolderList.add(0, new VideoFolder("所有视频", "/", allVideoList.get(0), allVideoList, true));
            }
        }
        // Called even when the cursor is null, in which case the list is empty.
        if (mListener != null) {
            mListener.onLoadFinished(mFolderList);
        }
    }

    /**
     * 获取视频缩略图
     */
    private String getThumbnail(long videoId) {
        String thumbnailData = "";
        // The return value is discarded; the call is made for its side effect on the thumbnail
        // store before that store is queried.
        MediaStore.Video.Thumbnails.getThumbnail(mActivity.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};
        Cursor thumbCursor = mActivity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "video_id = " + videoId, null, null);
        if (thumbCursor != null) {
            while (thumbCursor.moveToNext()) {
                // With several rows the last one's path wins; with none the empty string is
                // returned.
                thumbnailData = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(thumbColumns[0]));
            }
            thumbCursor.close();
        }
        return thumbnailData;
    }


    /**
     * Nothing is held from the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

}
