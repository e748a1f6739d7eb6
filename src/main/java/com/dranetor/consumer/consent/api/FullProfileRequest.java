/*
 * Fetches one profile's full details with method code 0, passing the same id as both profileId and
 * parentProfileId. On success it fills the profile's age from its date of birth and stores a
 * freshly loaded brand id in preferences, and only then hands the profile to the optional
 * callback. Errors go straight to the callback.
 */
package com.dranetor.consumer.consent.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public final class FullProfileRequest extends BaseRequest<Profile> {

    private final Listener<Profile> callback;

    public FullProfileRequest(@NotNull String profileId, @Nullable Listener<Profile> callback) {
        super(String.format(
                "userprofile/secure/getfullprofiledetails?profileId=%s&parentProfileId=%s",
                Arrays.copyOf(new Object[]{profileId, profileId}, 2)), 0,
                new TypeToken<Profile>() {
                }.getType(), FullProfileRequest.class.getSimpleName());
        this.callback = callback;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(@NotNull Profile response) {
        Intrinsics.checkNotNullParameter(response, "response");
        response.age = ConsumerUtils.calculateAge(response.dob);
        // The brand id is refreshed as a side effect of every successful load, before the callback
        // runs.
        AppPreferences.getInstance().setPocBrandId(BrandIdLoader.loadBrandId());
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    public void onError(@NotNull ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if (callback != null) {
            callback.onError(error);
        }
    }
}
