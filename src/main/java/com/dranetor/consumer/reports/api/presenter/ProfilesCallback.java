/*
 * Turns the outcome of a ProfilesRequest into ProfilesListener calls, splitting a successful
 * result into an empty case and a non-empty case. ReportManager.fetchProfiles creates it; with a
 * null listener every outcome is ignored.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class ProfilesCallback implements BaseRequest.Listener<List<? extends Profile>> {
    final ReportManager.ProfilesListener listener;

    ProfilesCallback(@Nullable final ReportManager.ProfilesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(@NonNull final List<? extends Profile> response) {
        // An empty list goes to onEmpty rather than to onSuccess with zero items, so the
        // listener's onSuccess only ever receives at least one profile.
        if (response.isEmpty()) {
            if (listener != null) {
                listener.onEmpty();
            }
        } else {
            if (listener != null) {
                listener.onSuccess(response);
            }
        }
    }
}
