package com.dranetor.consumer.consent.api;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saves a family member's profile; success handling is inherited, so it also writes name, brand id
 * and phone to preferences.
 */
public final class SaveFamilyDetailsRequest extends SaveProfileRequest {
    public SaveFamilyDetailsRequest(@NotNull String jsonBody,
                                    @Nullable BaseRequest.Listener<Profile> callback) {
        super("userprofile/secure/savefamilydetails", jsonBody, callback);
    }
}
