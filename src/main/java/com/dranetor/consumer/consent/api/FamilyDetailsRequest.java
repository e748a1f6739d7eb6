/*
 * Lookup of family member profiles: the URL carries the given id as profileId and the stored user
 * id as parentProfileId, and the request uses method code 0 with no body. Each returned profile
 * gets its age computed from its date of birth before the list reaches the optional callback, and
 * errors are forwarded unchanged.
 */
package com.dranetor.consumer.consent.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Locale;

public class FamilyDetailsRequest extends BaseRequest<List<Profile>> {

    private BaseRequest.Listener<List<Profile>> callback;

    public FamilyDetailsRequest(@NotNull String searchTerm,
                                @Nullable BaseRequest.Listener<List<Profile>> callback) {
        // Both ids fill %s slots in the query string: searchTerm is the profile asked for, and the
        // stored user id is its parent.
        super(String.format(Locale.getDefault(),
                "userprofile/secure/getfamilydetails?profileId=%s&parentProfileId=%s",
                searchTerm,
                AppPreferences.getInstance().getUserId()),
                0,
                new TypeToken<List<Profile>>() {
                }.getType(), FamilyDetailsRequest.class.getSimpleName());

        this.callback = callback;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NotNull List<Profile> dependentList) {
        // Ages are filled in place on the parsed profiles, so the callback receives them already
        // set.
        for (Profile profile : dependentList) {
            profile.age = ConsumerUtils.calculateAge(profile.dob);
        }
        // The callback may be null, so it is checked here and in onError.
        if (callback != null) {
            callback.onSuccess(dependentList);
        }
    }

    @Override
    public void onError(@NotNull ResponseException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
