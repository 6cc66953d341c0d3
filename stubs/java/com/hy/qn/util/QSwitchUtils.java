package com.hy.qn.util;

import android.app.Activity;
import android.content.Intent;

import com.hy.qn.record.VideoRecordActivity;

/**
 * Stand-in for the maker's Qiniu short video screens: opens the stand-in recorder.
 */
public class QSwitchUtils {

    /**
     * 录制视频. The result is RESULT_OK with "data" -> Bundle {"url": the video file's path}.
     */
    public static void toVideoRecord(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoRecordActivity.class), requestCode);
    }
}
