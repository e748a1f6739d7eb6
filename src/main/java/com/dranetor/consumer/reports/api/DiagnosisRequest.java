/*
 * Fetches diagnosis data for one profile through a GET request and passes the parsed
 * DiagnosisResponse, or the error, to an optional listener. The constructor builds the relative
 * URL and a Gson TypeToken for the response type, then hands both to the base request. The
 * onSuccess and onError overrides forward to the listener and do nothing when it is null.
 */
package com.dranetor.consumer.reports.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reports.model.DiagnosisResponse;

import java.util.Locale;

public final class DiagnosisRequest extends BaseRequest<DiagnosisResponse> {
    private final Listener<DiagnosisResponse> listener;

    public DiagnosisRequest(@NonNull final String uri, @Nullable final Listener<DiagnosisResponse> listener) {
        super(buildUrl(uri), Request.Method.GET,
                new TypeToken<DiagnosisResponse>(){}.getType(), DiagnosisRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * The id is inserted as-is, so "42" yields dashboard/secure/knowmybodydiagnosis?profileId=42.
     */
    private static String buildUrl(@NonNull final String uri) {
        return String.format(Locale.getDefault(), "dashboard/secure/knowmybodydiagnosis?profileId=%s", uri);
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull final DiagnosisResponse response) {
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
