/*
 * Maps the result of a UserReportsRequest onto ReportsListener: errors go to onFailure, an empty
 * list to onEmpty and any other list to onSuccess. Nothing happens when the listener is null.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reports.model.UserReport;

import java.util.List;

public final class ReportsCallback implements BaseRequest.Listener<List<? extends UserReport>> {
    final ReportManager.ReportsListener listener;

    ReportsCallback(@Nullable final ReportManager.ReportsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(@NonNull final List<? extends UserReport> response) {
        if (listener != null) {
            // The request has already removed null entries, so a response made only of nulls lands
            // here empty and triggers onEmpty.
            if (response.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onSuccess(response);
            }
        }
    }
}
