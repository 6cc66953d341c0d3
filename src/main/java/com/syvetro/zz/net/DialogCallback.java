/*
 * Adapts Retrofit's Callback into simpler onResponse(T), onFailure(Result) and onFinish hooks. The
 * Retrofit methods sort each reply by its body and code. fail builds a Result for cases with no
 * usable body, so subclasses see a single failure path whatever went wrong.
 */
package com.syvetro.zz.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of every shop server call. A reply with code 1 goes to onResponse(T) with its result
 * (which may be null); anything else, a network failure included, goes to onFailure(Result) with
 * a Result that is never null. onFinish runs after either. When asked, a loading dialog shows from
 * construction until the reply.
 */
public abstract class DialogCallback<T> implements Callback<Result<T>> {

    protected Context mContext;
    /**
     * Null when no dialog was requested or the activity was already finishing; onFinish checks for
     * that.
     */
    private Dialog mDialog;

    /** Shows a cancelable loading dialog. */
    public DialogCallback(Context context) {
        this(context, true, true);
    }

    /** show: whether a (cancelable) loading dialog shows. */
    public DialogCallback(Context context, boolean show) {
        this(context, show, true);
    }

    /** show: whether a loading dialog shows; cancelable: whether back dismisses it. */
    public DialogCallback(Context context, boolean show, boolean cancelable) {
        this.mContext = context;
        // A null context or a finishing activity gets no dialog, so a callback created while its
        // activity closes shows nothing.
        if (show && context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            mDialog = DialogUtils.createLoadingDialog(context, cancelable);
            mDialog.show();
        }
    }

    public abstract void onResponse(T data);

    /** Tells the user the failure's message. */
    public void onFailure(Result<T> result) {
        if (mContext != null) {
            // msg is shown when present; error is used when msg is null or empty. A subclass that
            // overrides this without calling super shows no toast.
            ToastUtils.error(mContext, TextUtils.isEmpty(result.msg) ? result.error : result.msg);
        }
    }

    /** Closes the loading dialog. */
    public void onFinish() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window has already gone with its activity
            }
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        Result<T> result = response.body();
        if (result == null) {
            // A missing body becomes an ordinary failure; for example, an HTTP 500 reply with
            // nothing parsed reads 服务器错误(500).
            fail("服务器错误(" + response.code() + ")");
        } else if (result.code != null && result.code == 1) {
            onResponse(result.result);
            onFinish();
        } else {
            // A null code is set to 0 before subclasses see the Result, so onFailure can read
            // result.code without a null check.
            if (result.code == null) {
                result.code = 0;
            }
            onFailure(result);
            onFinish();
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        // Every transport error, such as a timeout or no connection, gets this same message and
        // goes through fail.
        fail("网络连接失败，请稍后重试");
    }

    private void fail(String msg) {
        Result<T> result = new Result<>();
        result.code = 0;
        result.msg = msg;
        result.error = msg;
        onFailure(result);
        onFinish();
    }
}
