/*
 * Requests the profiles under a parent profile id with a GET call and delivers them to an optional
 * listener. The response is deserialized as List<? extends Profile> through a TypeToken, while the
 * listener takes List<Profile>, so onSuccess casts between the two. ReportManager.fetchProfiles
 * passes the stored profile id together with a ProfilesCallback.
 */
package com.dranetor.consumer.reports.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.Locale;

public final class ProfilesRequest extends BaseRequest<List<? extends Profile>> {
    private final Listener<List<Profile>> listener;

    public ProfilesRequest(@NonNull final String mobileNumber, @Nullable final Listener<List<Profile>> listener) {
        super(buildUrl(mobileNumber), Request.Method.GET,
                new TypeToken<List<? extends Profile>>(){}.getType(), ProfilesRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * The argument becomes the parentProfileId query value, so "7" gives
     * userprofile/secure/profiles?parentProfileId=7.
     */
    private static String buildUrl(@NonNull final String mobileNumber) {
        return String.format(Locale.getDefault(), "userprofile/secure/profiles?parentProfileId=%s", mobileNumber);
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull final List<? extends Profile> response) {
        if (listener != null) {
            // An unchecked cast that only relabels the wildcard list type; the elements themselves
            // are untouched.
            listener.onSuccess((List<Profile>) response);
        }
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
