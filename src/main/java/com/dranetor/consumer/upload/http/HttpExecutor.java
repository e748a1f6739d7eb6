/*
 * Runs OkHttp requests synchronously through one shared client with 30-second connect and read
 * timeouts. execute blocks the calling thread until the response arrives, so it must not run on
 * the Android main thread. The caller owns the returned Response and must close it.
 */
package com.dranetor.consumer.upload.http;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpExecutor {

    private final static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static Response execute(Request request) throws IOException {
        Call call = newCall(request);
        return call.execute();
    }

    private static Call newCall(Request request) {
        return client.newCall(request);
    }

}
