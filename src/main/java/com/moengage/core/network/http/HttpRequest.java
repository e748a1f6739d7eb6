/*
 * Holds the parameters of one network request in public final fields. Instances come from
 * HttpRequestBuilder, whose build() rejects a GET with a body, and encryption without a non-empty
 * key, before it calls the package-private constructor.
 */
package com.moengage.core.network.http;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Contains the parameters for a network request.
 */
public class HttpRequest {
    public final Uri uri;
    public final HttpMethod method;
    public final Map<String, String> headers;
    @Nullable
    public final JSONObject body;
    public final String contentType;
    public final int timeout;
    public final boolean encrypted;
    @Nullable
    public final String encryptionKey;
    public final boolean retryEnabled;

    /**
     * Stores each argument as given, with no checks. The headers field is the builder's own map,
     * so later addHeader calls on that builder also change this request's headers.
     */
    HttpRequest(Uri uri, HttpMethod method,
                Map<String, String> headers, @Nullable JSONObject body,
                String contentType, int timeout, @Nullable String encryptionKey,
                boolean encrypted, boolean retryEnabled) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.timeout = timeout;
        this.encryptionKey = encryptionKey;
        this.encrypted = encrypted;
        this.retryEnabled = retryEnabled;
    }
}
