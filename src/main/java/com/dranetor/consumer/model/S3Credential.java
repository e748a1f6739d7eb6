/*
 * Temporary storage credentials with bucket, base URL, directory and region, stamped with the time
 * the object was built.
 */
package com.dranetor.consumer.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class S3Credential {
    public static final long EXPIRY_TIME = 3600000;//millis = 1hr

    public String accessKey;
    public String secretAccessKey;
    public String sessionToken;
    public String regionName = "ap-south-1";
    public String baseUrl;
    public String dirName;
    public String bucketName;

    /**
     * Set when the object is built; when Gson builds it through the implicit no-argument
     * constructor this default applies and JSON can overwrite it.
     */
    public long startTime = System.currentTimeMillis();

    @Override
    public boolean equals(Object o) {
        // Two credentials are equal when their Gson JSON strings hash alike, so startTime takes
        // part as well.
        return (o instanceof S3Credential && hashCode() == o.hashCode());
    }

    @Override
    public int hashCode() {
        // Serializes every field with a fresh Gson on each call.
        return new Gson().toJson(this).hashCode();
    }

    /**
     * True if any of the seven strings is null or empty; regionName has a default, so it fails
     * only when cleared.
     */
    public boolean isNULLOrEmpty() {
        return TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretAccessKey) || TextUtils.isEmpty(sessionToken)
                || TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(dirName) || TextUtils.isEmpty(regionName);
    }
}
