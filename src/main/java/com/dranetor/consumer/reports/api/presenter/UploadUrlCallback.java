/*
 * Forwards the outcome of an UploadFileUrlRequest to ReportManager.UploadUrlListener, mapping
 * onError to onFailure and passing the ResponseStatus through. ReportManager.uploadFileUrl creates
 * it, and a null listener makes both callbacks no-ops.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class UploadUrlCallback implements BaseRequest.Listener<ResponseStatus> {
    final ReportManager.UploadUrlListener listener;

    UploadUrlCallback(@Nullable final ReportManager.UploadUrlListener listener) {
        // The listener is kept as given, null included, and each callback checks it before use.
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(@NonNull final ResponseStatus response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
