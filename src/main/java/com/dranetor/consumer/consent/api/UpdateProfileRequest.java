/*
 * Profile update that only sets the endpoint; the body, the parsing and the preference updates on
 * success all come from SaveProfileRequest.
 */
package com.dranetor.consumer.consent.api;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateProfileRequest extends SaveProfileRequest {
    public UpdateProfileRequest(@NotNull String jsonBody,
                                @Nullable BaseRequest.Listener<Profile> callback) {
        super("userprofile/secure/updateprofile", jsonBody, callback);
    }
}
