/*
 * Sends a prebuilt JSON body by POST to a fixed report-update path and expects a
 * UserReportResponse back. ReportManager.updateUserReport builds that body with Gson from a
 * UserReport. Results and errors go to the optional listener, and are dropped when no listener was
 * given.
 */
package com.dranetor.consumer.reports.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.reports.model.UserReportResponse;
import com.dranetor.consumer.request2.BaseRequest;

public final class InvasiveUpdateRequest extends BaseRequest<UserReportResponse> {
    private final Listener<UserReportResponse> listener;

    /**
     * The path is fixed, so the body alone carries the request's content; the string goes to the
     * base request unchanged and is never parsed or checked here.
     */
    public InvasiveUpdateRequest(@NonNull final String body, @Nullable final Listener<UserReportResponse> listener) {
        super("phr/report/secure/updateinvasive", Method.POST, body, new TypeToken<UserReportResponse>() {
        }.getType(), InvasiveUpdateRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull final UserReportResponse response) {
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
