/*
 * POSTs a JSON body to the file-URL update path and reports the parsed ResponseStatus, or the
 * error, to an optional listener. ReportManager.uploadFileUrl builds the body with Gson from an
 * UploadFileStatusRequest and attaches an UploadUrlCallback. Without a listener, both outcomes are
 * ignored.
 */
package com.dranetor.consumer.reports.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class UploadFileUrlRequest extends BaseRequest<ResponseStatus> {
    private final Listener<ResponseStatus> listener;

    /**
     * The path is fixed, and the body string goes to the base request unchanged.
     */
    public UploadFileUrlRequest(@NonNull final String body, @Nullable final Listener<ResponseStatus> listener) {
        super("phr/report/secure/updatefileurl", Method.POST, body, new TypeToken<ResponseStatus>() {}.getType(),
                UploadFileUrlRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }


    @Override
    public void onSuccess(@NonNull final ResponseStatus response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
