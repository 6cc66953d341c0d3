package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Qiniu short video SDK's transcoder (native code that can't be had here). It
 * does not re-encode: transcode copies the source file to the destination unchanged on a thread of
 * its own, reports progress and then onSaveVideoSuccess with the destination path, and returns
 * true. cancelTranscode stops the copy (onSaveVideoCanceled); a read or write error reports
 * onSaveVideoFailed.
 */
public class PLShortVideoTranscoder {

    /** The error code reported when the copy fails. */
    private static final int ERROR_IO = -1;

    private final String mSrcFilePath;
    private final String mDstFilePath;
    private volatile boolean mCanceled;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        mSrcFilePath = srcFilePath;
        mDstFilePath = dstFilePath;
    }

    /**
     * Ignored here; the Qiniu transcoder caps the output frame rate at it.
     */
    public void setMaxFrameRate(int maxFrameRate) {

    }

    /**
     * Ignored here, so nothing is cropped, unlike the Qiniu transcoder.
     */
    public void setClipArea(int x, int y, int width, int height) {

    }

    /**
     * Size, bitrate, rotateBy and reverse are ignored here; the Qiniu SDK applies them to the
     * output.
     */
    public boolean transcode(int width, int height, int bitrate, int rotateBy, boolean reverse, final PLVideoSaveListener listener) {
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(listener);
            }
        }, "transcoder").start();
        return true;
    }

    private void copy(PLVideoSaveListener listener) {
        new File(mDstFilePath).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(mSrcFilePath); OutputStream out = new FileOutputStream(mDstFilePath)) {
            long total = Math.max(1, new File(mSrcFilePath).length());
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (mCanceled) {
                    listener.onSaveVideoCanceled();
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                listener.onProgressUpdate(Math.min(1f, done / (float) total));
            }
        } catch (IOException e) {
            listener.onSaveVideoFailed(ERROR_IO);
            return;
        }
        listener.onSaveVideoSuccess(mDstFilePath);
    }

    public void cancelTranscode() {
        mCanceled = true;
    }
}
