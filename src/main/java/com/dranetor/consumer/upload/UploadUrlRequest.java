/*
 * Requests an upload URL from the consumer upload endpoint for one UploadInfo and hands the
 * resulting S3URLInfo to a listener. The constructor builds the query string, and the base class
 * sends the request. onSuccess attaches the originating UploadInfo to the response, so the
 * listener receives both together.
 */
package com.dranetor.consumer.upload;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.S3URLInfo;
import com.dranetor.consumer.reports.model.UploadInfo;

import kotlin.jvm.internal.Intrinsics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UploadUrlRequest extends BaseRequest<S3URLInfo> {

    private final UploadInfo uploadInfo;
    private final Listener<S3URLInfo> listener;

    public UploadUrlRequest(UploadInfo uploadInfo, final Listener<S3URLInfo> listener) {
        // The open flag and the URL-encoded file name go into the query string; the meaning of
        // the numeric arguments 1 and 0 is defined by BaseRequest.
        super(String.format("consumercontroller/secure/upload?openFile=%s&filePath=%s", uploadInfo.isOpen, encodeQueryValue(uploadInfo.fileName)),
                1,
                0,
                new com.google.gson.reflect.TypeToken<S3URLInfo>() {
                }.getType(),
                S3URLInfo.class.getSimpleName());
        this.uploadInfo = uploadInfo;
        this.listener = listener;
    }

    /**
     * URLEncoder turns spaces into "+" and percent-escapes reserved characters, so "lab
     * report.pdf" becomes "lab+report.pdf". UTF-8 is a charset every Java platform must support,
     * so the catch only converts the checked exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void addToRequestQueue() {
        // This only delegates; the queueing itself happens in BaseRequest.
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(S3URLInfo response) {
        Intrinsics.checkNotNullParameter(response, "response");
        response.uploadInfo=uploadInfo;
        Listener<S3URLInfo> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<S3URLInfo> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
