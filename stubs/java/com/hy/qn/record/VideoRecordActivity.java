package com.hy.qn.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's Qiniu video recorder (a camera can't be had here). It has no layout:
 * it "records" at once, writing a small video file (a bare MP4 header, no frames) to
 * <external storage>/ShortVideo/, and hands it back as RESULT_OK with "data" -> Bundle
 * {"url": path}. If the file can't be written it answers RESULT_CANCELED.
 */
public class VideoRecordActivity extends Activity {

    /**
     * An MP4 "ftyp" box: the start of every MP4 file.
     */
    private static final byte[] MP4_HEADER = {
            0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(Environment.getExternalStorageDirectory(), "ShortVideo");
        File file = new File(dir, "Record_" + System.currentTimeMillis() + ".mp4");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(MP4_HEADER);
            } finally {
                out.close();
            }
            Bundle data = new Bundle();
            data.putString("url", file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putExtra("data", data));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
