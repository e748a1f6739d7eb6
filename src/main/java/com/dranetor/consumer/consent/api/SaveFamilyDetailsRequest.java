package com.dranetor.consumer.consent.api;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saves a family member's profile; the saved profile goes to the callback only, so the logged-in
 * user's name, brand id and phone in preferences stay as they are.
 */
public final class SaveFamilyDetailsRequest extends SaveProfileRequest {
    @Nullable
    private final BaseRequest.Listener<Profile> callback;

    public SaveFamilyDetailsRequest(@NotNull String jsonBody,
                                    @Nullable BaseRequest.Listener<Profile> callback) {
        super("userprofile/secure/savefamilydetails", jsonBody, callback);
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull Profile response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
