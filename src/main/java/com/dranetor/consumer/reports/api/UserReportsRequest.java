/*
 * Fetches a user's reports with a GET request whose query is filled from a three-element string
 * array, then strips null entries before handing the list to an optional listener.
 * ReportManager.fetchUserReports builds that array and pairs the request with a ReportsCallback,
 * so a response made only of nulls arrives there as an empty list.
 */
package com.dranetor.consumer.reports.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reports.model.UserReport;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Locale;

public final class UserReportsRequest extends BaseRequest<List<? extends UserReport>> {
    private final Listener<List<UserReport>> listener;

    public UserReportsRequest(@NonNull final String[] param, @Nullable final Listener<List<UserReport>> listener) {
        super(buildUrl(param), Request.Method.GET,
                new TypeToken<List<? extends UserReport>>(){}.getType(), UserReportsRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * The array fills profileId, parentProfileId and type in that order, so {"1,2","1","3"} gives
     * ...getreports?profileId=1,2&parentProfileId=1&type=3. With fewer than three elements,
     * String.format throws MissingFormatArgumentException.
     */
    private static String buildUrl(@NonNull final String[] param) {
        return String.format(Locale.getDefault(), "phr/report/secure/getreports?profileId=%s&parentProfileId=%s&type=%s", (Object[])param);
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull final List<? extends UserReport> response) {
        if (listener != null) {
            listener.onSuccess(CollectionsKt.filterNotNull(response));
        }
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
