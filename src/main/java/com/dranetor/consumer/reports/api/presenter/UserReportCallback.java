/*
 * Routes the result of an InvasiveUpdateRequest to ReportManager.UserReportListener, giving HTTP
 * 404 errors their own onNotFound path apart from other failures. Successes pass the
 * UserReportResponse through, and a null listener silently drops every outcome.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.reports.model.UserReportResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.net.HttpURLConnection;

public final class UserReportCallback implements BaseRequest.Listener<UserReportResponse> {
    final ReportManager.UserReportListener listener;

    UserReportCallback(@Nullable final ReportManager.UserReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        // Only status 404 takes this branch, and it passes just the exception's message; any other
        // code, such as 500, goes to onFailure with the full exception.
        if (exception.getErrorCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            if (listener != null) {
                listener.onNotFound(exception.getMessage());
            }
        } else {
            if (listener != null) {
                listener.onFailure(exception);
            }
        }
    }

    @Override
    public void onSuccess(@NonNull final UserReportResponse response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
