/*
 * Builds the app's standard dialogs: a permission prompt, a dial confirmation and a loading
 * spinner. The first two are shown at once and act only through their button listeners; the
 * loading dialog is returned unshown for the caller to show and dismiss.
 */
package com.hy.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 对话框工具类
 */
public class DialogUtils {

    /**
     * 权限被拒后的提示：去设置打开应用详情页。finish 为 true 时，两个按钮都会结束当前页面
     */
    public static void showPermissionDialog(final Activity activity, final boolean finish, String message) {
        // Not cancelable, so back and outside taps do nothing and the user must pick a button,
        // which keeps finish from being skipped.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" Uri with this app's name opens its own details page, where
                        // denied permissions can be turned on.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // Finishing after startActivity leaves settings on top, and returning from
                        // it lands on the screen below this one.
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * 确认后打开拨号盘（ACTION_DIAL 不需要权限）
     */
    public static void showCallDialog(final Context context, final String phone) {
        new AlertDialog.Builder(context)
                .setMessage(phone)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialer opens with the number filled in; the user still presses call
                        // there.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 加载中对话框（只创建，由调用方 show / dismiss）
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        // Outside taps never close it; with cancelable true, back still does.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // getWindow may return null, hence the check; a transparent background leaves only the
            // spinner visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
