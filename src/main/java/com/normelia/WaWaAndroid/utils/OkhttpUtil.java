/*
 * Each of the three static methods builds a request on the shared client and enqueues it, so none
 * blocks the caller. The JSON overload serializes params with fastjson; the form overload posts
 * the given FormBody as it is.
 */
package com.normelia.WaWaAndroid.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous http calls on one shared client. The callback is always called, on OkHttp's thread:
 * onResponse for any answer, onFailure when none came.
 */
public class OkhttpUtil {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once for the class, so every call shares its connection pool, its 15 s connect limit
     * and its 20 s read and write limits.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public static void post(String url, JSONObject params, Callback callback) {
        // The body is the object's JSON text, sent as application/json in UTF-8.
        RequestBody body = RequestBody.create(JSON_TYPE, params.toJSONString());
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    public static void post(String url, FormBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
