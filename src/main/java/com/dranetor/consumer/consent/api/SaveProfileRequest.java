/*
 * Base request for saving a profile: subclasses supply the endpoint, the JSON body goes out with
 * method code 1, and the reply is parsed as a Profile. On success it writes the profile's first
 * name, last name and mobile number, plus a freshly loaded brand id, into preferences before
 * calling the optional callback. UpdateProfileRequest keeps this behaviour, while
 * SaveFamilyDetailsRequest replaces onSuccess.
 */
package com.dranetor.consumer.consent.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaveProfileRequest extends BaseRequest<Profile> {

    private final Listener<Profile> callback;

    public SaveProfileRequest(@NotNull String url, @NotNull String jsonBody,
                              @Nullable Listener<Profile> callback) {
        // The tag is always SaveProfileRequest's simple name, including for subclasses.
        super(url, 1,
                jsonBody, new TypeToken<Profile>() {
                }.getType(), SaveProfileRequest.class.getSimpleName());
        this.callback = callback;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NotNull Profile response) {
        Intrinsics.checkNotNullParameter(response, "response");
        AppPreferences.getInstance().setFirstName(response.firstName);
        AppPreferences.getInstance().setLastName(response.lastName);
        AppPreferences.getInstance().setPocBrandId(BrandIdLoader.loadBrandId());
        // With no contact info, the stored phone number is set to null.
        AppPreferences.getInstance().setUserPhoneNo(response.contactInfo == null ? null : response.contactInfo.mobile);
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if (callback != null) {
            callback.onError(error);
        }
    }
}
