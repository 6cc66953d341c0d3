package com.qiniu.pili.droid.shortvideo;

/**
 * Stand-in for the Qiniu short video SDK: the progress and outcome of a transcode.
 */
public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    /**
     * @param percentage 0 to 1
     */
    void onProgressUpdate(float percentage);
}
