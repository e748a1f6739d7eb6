package com.moengage.core.network.http;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moengage.core.internal.http.exception.InvalidRequestException;
import com.moengage.core.internal.utils.StringUtils;

import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builder pattern to construct an instance
 * of {@link HttpRequest}.
 */
public class HttpRequestBuilder {
    @Nullable
    private JSONObject body;
    private Uri uri;
    private HttpMethod method;
    private Map<String, String> headers;
    private String contentType;
    private int timeout;
    @Nullable
    private String encryptionKey;
    private boolean encrypted;
    private boolean retryEnabled = true;

    /**
     * Defaults are JSON content type, a timeout of 10, no body, no encryption and retry enabled.
     */
    public HttpRequestBuilder(@NonNull Uri uri, @NonNull HttpMethod method) {
        this.uri = uri;
        this.method = method;
        this.headers = new HashMap<>();
        this.contentType = "application/json";
        this.timeout = 10;
    }

    public HttpRequestBuilder withBody(@Nullable JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * A repeated key replaces the earlier value, so each header name keeps a single value.
     */
    public HttpRequestBuilder addHeader(@NonNull String key, @NonNull String value) {
        this.headers.put(key, value);
        return this;
    }

    /**
     * Constructs a request object based of the data set on the builder.
     * If invalid data is set, erroneous state of the returned object can be avoided by throwing an
     * exception at build time.
     *
     * @throws InvalidKeyException if encryption is enabled without an encryption key.
     * @throws InvalidRequestException if a GET request has a body.
     */
    public HttpRequest build() throws InvalidKeyException {
        // The GET check runs before the key check, so a GET with a body fails with
        // InvalidRequestException even if its key is missing.
        if (method == HttpMethod.GET && body != null) {
            throw new InvalidRequestException("GET request cannot have a body.");
        }

        // An empty string counts the same as null, so withEncryptionKey("") makes build() throw.
        if (encrypted && StringUtils.isNullOrEmpty(encryptionKey)) {
            throw new InvalidKeyException("Encryption key cannot be null.");
        }
        // The headers map is passed along as is, so headers added to this builder after build()
        // also appear in the built request.
        return new HttpRequest(uri, method, headers, body, contentType,
                timeout, encryptionKey, encrypted, retryEnabled
        );
    }

    public HttpRequestBuilder disableRetry() {
        this.retryEnabled = false;
        return this;
    }

    /**
     * Calling this always turns encryption on, and nothing turns it off again.
     */
    public HttpRequestBuilder withEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
        this.encrypted = true;
        return this;
    }
}
