/*
 * Runs the app's launch flow from consent through permissions, the update check and navigation. On
 * first launch a consent dialog must be accepted before checkPermission() runs, and refusing
 * closes the screen. Once permissions are granted, permissionOk() sends the build version to the
 * server. It then shows either a forced or an optional update dialog, or moves straight on to
 * go(). go() plays a zoom animation and then opens the guide or the main screen.
 * SharedUtils.getFirst() is read twice: once to decide whether to show the consent dialog, and
 * again to choose between the guide and main. This class never changes that flag.
 */
package com.syvetro.zz;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.model.Update;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.DownloadUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.io.File;
import java.text.MessageFormat;

public class SplashActivity extends AppCompatActivity implements IActivity, IU {

    /**
     * Length in milliseconds of the zoom in go(). Navigation waits for the animation to end, so
     * the splash stays visible at least this long after the update check.
     */
    private static final int DURATION = 2000;
    /**
     * Requested together in checkPermission(); the flow only continues when the listener reports
     * isOk.
     */
    private static final String[] PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void init(Bundle savedInstanceState) {
        //如果是第一次启动就显示服务协议与隐私政策对话框 否则直接检查动态权限
        if (SharedUtils.getFirst(this)) {
            // Custom body of the consent dialog; its text_web view opens the agreement page so the
            // user can read it before choosing.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_splash, null);
            dialogView.findViewById(R.id.text_web).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchUtils.toWeb(SplashActivity.this, "用户协议与隐私政策", "https://h5.shop.example/privacy.html");
                }
            });
            // Neither the back key nor an outside touch can dismiss this dialog, so the user must
            // either agree (which goes on to the permission check) or refuse (which finishes the
            // activity).
            new AlertDialog.Builder(this)
                    .setTitle("个人信息保护指引")
                    .setPositiveButton("我同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            checkPermission();
                        }
                    })
                    .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            finish();
                        }
                    })
                    .setView(dialogView)
                    .setCancelable(false)
                    .show()
                    .setCanceledOnTouchOutside(false);
        } else {
            // Returning users skip the consent dialog entirely.
            checkPermission();
        }
    }

    @Override
    public String getViewName() {
        // For example, this yields "SplashActivity-启动页".
        return getClass().getSimpleName() + "-启动页";
    }

    private void checkPermission() {
        // When isOk is false only the permission dialog is shown, so go() is never reached from
        // this branch.
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionResult(final boolean isOk) {
                if (isOk) {
                    permissionOk();
                } else {
                    DialogUtils.showPermissionDialog(SplashActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问手机信息");
                }
            }
        });
    }

    private void permissionOk() {
        // The decision on the reply works like this. needUpdate "yes" with updateType "force"
        // shows a mandatory dialog, and "yes" with any other type shows an optional one. Any other
        // needUpdate value goes straight on, so "yes"/"normal" leads to showUpdateDialog(true,
        // data).
        new ApiUtils(this).update(SystemUtils.getAppBuildVersion(this), new DialogCallback<Update>(this, false) {
            @Override
            public void onResponse(final Update data) {
                if ("yes".equals(data.needUpdate)) {
                    if ("force".equals(data.updateType)) {
                        showUpdateDialog(false, data);
                        // Returning here keeps go() from running while the dialog is up; its
                        // buttons decide what happens next.
                        return;
                    } else {
                        showUpdateDialog(true, data);
                        return;
                    }
                }
                go();
            }

            @Override
            public void onFailure(final Result<Update> result) {
                // A failed check still continues to go(), so launch is not blocked by the network.
                super.onFailure(result);
                go();
            }
        });

    }

    /**
     * When isNormalType is true, both "no" and the close icon dismiss the dialog and continue to
     * go(). When it is false, "no" finishes the activity and the close icon is hidden, so the only
     * choices are to download or to quit. The dialog is not cancelable, so the back key cannot
     * skip either path.
     */
    private void showUpdateDialog(boolean isNormalType, final Update data) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTransparentStyle)
                .setCancelable(false)
                .setView(dialogView)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialogView.findViewById(R.id.text_version)).setText(MessageFormat.format("发现新版本! (v.{0})", data.newVersion));
        ((TextView) dialogView.findViewById(R.id.text_describe)).setText(data.changeLog.replace("\\n", "\n"));
        dialogView.findViewById(R.id.text_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dismissed first so the download progress dialog takes its place.
                dialog.dismiss();
                download(data.updateUrl);
            }
        });
        if (isNormalType) {
            dialogView.findViewById(R.id.text_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    go();
                }
            });
            dialogView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    go();
                }
            });
        } else {
            dialogView.findViewById(R.id.text_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialogView.findViewById(R.id.image_close).setVisibility(View.GONE);
        }

    }

    /**
     * The progress dialog cannot be cancelled and counts 0 to 100, matching the progress values
     * passed to onDownloading. On success the file goes to the system installer without finishing
     * the splash or navigating anywhere. On failure a toast is shown and the activity finishes.
     */
    private void download(final String updateUrl) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("下载中...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.show();
        DownloadUtils.get().download(updateUrl, "zzyd", new DownloadUtils.OnDownloadListener() {
            /** 下载成功 */
            @Override
            public void onDownloadSuccess(File file) {
                pd.dismiss();
                SwitchUtils.toSystemInstall(SplashActivity.this, file);
            }

            /** 下载进度 */
            @Override
            public void onDownloading(int progress) {
                pd.setProgress(progress);
            }

            /** 下载失败 */
            @Override
            public void onDownloadFailed() {
                ToastUtils.error(SplashActivity.this, "下载失败");
                pd.dismiss();
                // A failed download ends the flow without reaching the main screen.
                finish();
            }
        });
    }

    /**
     * Scales the content view to 110% over DURATION.
     */
    private void go() {

        //图片开始放大
        findViewById(R.id.content).animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        //切换到下一页面
                        if (SharedUtils.getFirst(SplashActivity.this)) {
                            SwitchUtils.toGuide(SplashActivity.this);
                        } else {
                            SwitchUtils.toMain(SplashActivity.this, 0);
                        }
                        // Finishing here keeps the back key from returning to the splash.
                        finish();
                    }
                }).start();

    }

    @Override
    public boolean displayBackMenu() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    /**
     * Intentionally empty: the splash screen has no page data to load.
     */
    @Override
    public void load(final boolean isFirst) {

    }

}
