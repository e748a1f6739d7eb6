/*
 * Adapts DiagnosisRequest's listener to ReportManager.DiagnosisListener, renaming onError to
 * onFailure and passing the DiagnosisResponse through unchanged. A null listener silently drops
 * both outcomes. Because the constructor is package-private, only classes in this package, such as
 * ReportManager, create it.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reports.model.DiagnosisResponse;

public final class DiagnosisCallback implements BaseRequest.Listener<DiagnosisResponse> {
    final ReportManager.DiagnosisListener listener;

    DiagnosisCallback(@Nullable final ReportManager.DiagnosisListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(@NonNull final DiagnosisResponse response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
