/*
 * Sends one image to the OCR service and returns its recognised words. The constructor builds a
 * Retrofit service for ApiX against the configured base address. image() posts the data URI as a
 * form field and queues the call, so the result reaches the caller only through the callback.
 */
package com.syvetro.zz.net.api;

import com.hy.core.model.Result;
import com.hy.core.net.RetrofitUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.OCR;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The text-recognition (OCR) service at the ocr_url setting: a photo goes in as a data URI, the
 * recognised lines come back as a list of words.
 */
public class ApiXUtils {

    interface ApiX {
        @FormUrlEncoded
        @POST("image")
        Call<Result<List<OCR>>> image(@Field("image") String image);
    }

    private ApiX mApi;

    public ApiXUtils() {
        // The address comes from the resources of the app context RetrofitUtils was first given.
        this.mApi = RetrofitUtils.newInstance(RetrofitUtils.getContext().getString(R.string.ocr_url), ApiX.class);
    }

    /** image: "data:image/...;base64,..." */
    public void image(String image, Callback<Result<List<OCR>>> callback) {
        // enqueue runs the request off the calling thread and returns at once; a success, an error
        // response or a network failure all arrive at the callback, never as a return value.
        mApi.image(image).enqueue(callback);
    }
}
