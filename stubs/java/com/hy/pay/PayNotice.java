package com.hy.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvetro.zz.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for a payment provider's notice to the shop server: when a payment stand-in answers
 * paid, it tells the server (the setting R.string.stub_pay_notify_url) what was paid, as the
 * provider would, before the app hears the answer. It is sent off the main thread; then runs on
 * the main thread whether the server took the notice or not.
 */
public class PayNotice {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * @param trade what the app handed to the payment SDK (the pay info's url or prepayid)
     */
    public static void send(Context context, final String trade, final Runnable then) {
        final String url = context.getString(R.string.stub_pay_notify_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url)
                        .post(new FormBody.Builder().add("trade", String.valueOf(trade)).build()).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    response.body().string();
                } catch (IOException e) {
                    // The server missed the notice: the payment stays unpaid there.
                }
                new Handler(Looper.getMainLooper()).post(then);
            }
        }, "pay-notice").start();
    }
}
