/*
 * Downloads a URL into a directory under external storage and reports to a listener. One lazily
 * created instance holds one OkHttpClient. download enqueues the call, and the callback streams
 * the body in 2048-byte chunks into a file named after the URL's last path segment. A percentage
 * is reported after each chunk. A network error, an unsuccessful status, or any exception while
 * writing ends in onDownloadFailed.
 */
package com.syvetro.zz.util;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载工具
 */
public class DownloadUtils {
    /**
     * 单例
     */
    private static DownloadUtils downloadUtil;
    private final OkHttpClient okHttpClient;


    /**
     * Creates the instance on the first call; later calls return that same instance and its
     * client.
     */
    public static DownloadUtils get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtils();
        }
        return downloadUtil;
    }

    private DownloadUtils() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * 下载
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        // Request.Builder.url throws for an unparsable URL, on the caller's thread, before
        // anything is enqueued.
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and OkHttp runs this callback on its own worker thread, so
        // listener methods are called off the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status fails the download: its body is no file.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);
                    long total = response.body().contentLength();
                    // The file name is the text after the last slash of the URL.
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes written so far, e.g. 1024 of 4096 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Reached for directory, file or stream errors, and also when a listener call
                    // itself throws.
                    listener.onDownloadFailed();
                } finally {
                    // Each stream is closed in its own try, so a failed close of one still lets
                    // the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        // mkdirs also returns false when the directory already exists; createNewFile then returns
        // false and changes nothing, so the existing path is returned.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl(String url) {
        // Any query string stays part of the name, e.g. 'a/b.apk?v=1' gives 'b.apk?v=1'.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * onDownloading may be called many times before the calls end with onDownloadSuccess or
     * onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
