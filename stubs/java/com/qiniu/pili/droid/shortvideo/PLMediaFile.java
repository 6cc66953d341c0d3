package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the Qiniu short video SDK's media file: a video's bitrate, size, rotation and frame
 * rate, read with Android's MediaMetadataRetriever. What can't be read is 0.
 */
public class PLMediaFile {

    private int mBitrate;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private int mFrameRate;

    public PLMediaFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mBitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            mWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mRotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mFrameRate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
        } catch (RuntimeException e) {
            // Not a video that can be read: everything stays 0.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // release throws IOException on newer SDKs; nothing is left to do.
            }
        }
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getVideoBitrate() {
        return mBitrate;
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public int getVideoRotation() {
        return mRotation;
    }

    public int getVideoFrameRate() {
        return mFrameRate;
    }
}
