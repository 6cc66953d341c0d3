package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/**
 * Stand-in for the Qiniu short video SDK's transcoder (native code that can't be had here).
 * It cannot transcode: transcode returns false and calls no listener, which callers take as
 * "transcoding could not start".
 */
public class PLShortVideoTranscoder {

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {

    }

    public void setMaxFrameRate(int maxFrameRate) {

    }

    public void setClipArea(int x, int y, int width, int height) {

    }

    public boolean transcode(int width, int height, int bitrate, int rotateBy, boolean reverse, PLVideoSaveListener listener) {
        return false;
    }

    public void cancelTranscode() {

    }
}
