/*
 * Lets the user start a post with either images or a video, sending each choice to a picker
 * through SwitchUtils with its own request code. onActivityResult routes the answer. Picked images
 * are added to mList and passed to the release screen. A picked video path goes to zip, which
 * either passes the file on unchanged or re-encodes it into mZipFilepath while mProcessingDialog
 * shows progress. Transcoder callbacks are moved onto the UI thread before they touch the dialog.
 * init must run before zip, since it creates the dialog that zip shows and whose cancel stops the
 * transcoder.
 */
package com.syvetro.zz.activity.find;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.LogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.qn.record.CustomProgressDialog;
import com.hy.um.app.IU;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.syvetro.zz.R;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;

/**
 * <pre>
 *   Description : 发布时选择类型
 * </pre>
 */
public class ReleaseSelectActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    /**
     * Upper bound on images per post; the picker is asked for IMAGE_MAX minus the images already
     * held, so a fresh screen asks for 9 - 0 = 9.
     */
    public static final int IMAGE_MAX = 9;
    /**
     * Images gathered so far; picker results are appended here, and the whole list is handed to
     * the release screen.
     */
    ArrayList<ImageItem> mList = new ArrayList<>();
    String mZipCacheDir = Environment.getExternalStorageDirectory() + "/ShortVideo/";
    /**
     * Built once when the activity instance is created, so every zip call on the same instance
     * writes to this same file name.
     */
    String mZipFilepath = mZipCacheDir + "Zip_" + System.currentTimeMillis() + ".mp4";
    /**
     * Replaced on each zip call; the dialog's cancel listener always acts on the most recent
     * transcoder.
     */
    PLShortVideoTranscoder mShortVideoHelper;
    CustomProgressDialog mProcessingDialog;
    //region life cycle
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_SELECT_VIDEO:
                if (resultCode == RESULT_OK) {
                    // The video path is read from the "url" key inside the "data" bundle, the same
                    // layout SelectVideoActivity returns.
                    zip(data.getBundleExtra("data").getString("url"));
                }
                break;
            case SwitchUtils.REQUEST_CODE_IMAGE_PICKER:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageItem> temp = data.getBundleExtra("data").getParcelableArrayList("image_item_list");
                    mList.addAll(temp);
                    // Images are forwarded with an empty video path, and the activity then
                    // finishes so that back does not return to this chooser.
                    SwitchUtils.toRelease(ReleaseSelectActivity.this, mList, "");
                    finish();
                }
                break;
        }
    }

    /**
     * 默认权限已开启
     */
    private void permissionOk() {

    }
    //endregion

    //region abstract
    @Override
    public boolean displayBackMenu() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_release_select;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Plays the enter animation for this screen and none for the screen being covered.
        overridePendingTransition(R.anim.activity_enter, 0);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        findViewById(R.id.text_image).setOnClickListener(this);
        findViewById(R.id.text_video).setOnClickListener(this);
        findViewById(R.id.image_close).setOnClickListener(this);
        // Asks for the four permissions in PERMISSION_LIST; if they are refused, a dialog names
        // the storage, camera and microphone access the app needs.
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(boolean result) {
                if (result) permissionOk();
                else
                    DialogUtils.showPermissionDialog(ReleaseSelectActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问摄像头设备\n访问麦克风设备");
            }
        });

        mProcessingDialog = new CustomProgressDialog(this);
        // Cancelling the progress dialog stops the transcode, which then arrives at
        // onSaveVideoCanceled.
        mProcessingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mShortVideoHelper.cancelTranscode();
            }
        });
    }

    @Override
    public void load(boolean isRefresh) {

    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-发布类型选择";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                finish();
                // The exit animation is set after finish so it plays as this screen closes; the
                // back key below does the same.
                overridePendingTransition(0, R.anim.activity_exit);
                break;
            case R.id.text_image:
                // Half the screen width, e.g. 540 for a 1080-pixel-wide screen, is passed for all
                // four size arguments.
                int width = (ScreenUtils.getScreenWidth(this)) / 2;
                SwitchUtils.toImagePicker(ReleaseSelectActivity.this, false, true, false, width, width, width, width, IMAGE_MAX - mList.size(), SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
                break;
            case R.id.text_video:
                SwitchUtils.toSelectVideo(ReleaseSelectActivity.this, SwitchUtils.REQUEST_CODE_SELECT_VIDEO);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the close button so the exit animation plays; returning true
        // consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    //region extra
    private void zip(String sourceVideoFilepath) {
        mShortVideoHelper = new PLShortVideoTranscoder(this, sourceVideoFilepath, mZipFilepath);
        PLMediaFile mediaFile = new PLMediaFile(sourceVideoFilepath);
        int bitrate = mediaFile.getVideoBitrate();//视频码率
        int width = mediaFile.getVideoWidth();//视频宽度
        int height = mediaFile.getVideoHeight();//视频高度
        int rotation = mediaFile.getVideoRotation();//视频旋转角度
        // At 90 or 270 degrees, width and height swap places: a 1920x1080 file with rotation 90
        // gives a 1080x1920 clip area.
        int clipWidth = rotation == 0 || rotation == 180 ? width : height;
        int clipHeight = rotation == 0 || rotation == 180 ? height : width;
        // The source frame rate becomes the output's maximum, so transcoding never raises it.
        int dstMaxFps = mediaFile.getVideoFrameRate();

        final int BITRATE = 3000000;//设置码率为3M
        // Below the limit nothing is re-encoded; for example, a 2,500,000 bps source is forwarded
        // by its original path.
        if (bitrate < BITRATE) {
            //如果视频码率不到3M，原输出返回
            SwitchUtils.toRelease(ReleaseSelectActivity.this, new ArrayList<ImageItem>(), sourceVideoFilepath);
            finish();
        } else {
            mShortVideoHelper.setMaxFrameRate(dstMaxFps);
            mShortVideoHelper.setClipArea(0, 0, clipWidth, clipHeight);
            // Output keeps the source width and height and is capped at BITRATE; the listener
            // methods below hand their work to runOnUiThread before touching views.
            boolean ret = mShortVideoHelper.transcode(width, height, BITRATE, 0, false, new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(final String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProcessingDialog.dismiss();
                            SwitchUtils.toRelease(ReleaseSelectActivity.this, new ArrayList<ImageItem>(), path);
                            finish();
                        }
                    });
                }

                @Override
                public void onSaveVideoFailed(final int errorCode) {
                    LogUtils.i("转码失败 = " + errorCode);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProcessingDialog.dismiss();
                            // On failure the activity stays open, so the user can pick another
                            // video.
                            ToastUtils.error(ReleaseSelectActivity.this, "转码失败");
                        }
                    });
                }

                @Override
                public void onSaveVideoCanceled() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProcessingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onProgressUpdate(final float percentage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fraction is scaled by 100 and truncated, so 0.425 shows as 42.
                            mProcessingDialog.setProgress((int) (100 * percentage));
                        }
                    });
                }
            });
            // The dialog is shown only when the transcode actually started; otherwise only an
            // error toast appears.
            if (ret) {
                mProcessingDialog.show();
            } else {
                ToastUtils.error(ReleaseSelectActivity.this, "转码初始化失败");
            }
        }
    }
    //endregion

    //region const field
    private static final String[] PERMISSION_LIST = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    //endregion
}
