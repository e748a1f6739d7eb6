/*
 * Fetches, with a GET, the profiles already known for a mobile number and hands the decoded
 * List<Profile> to an optional listener. Nothing is stored here. A null listener means both
 * results are dropped.
 */
package com.dranetor.consumer.login;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class ExistingUsersRequest extends BaseRequest<List<Profile>> {

    private final Listener<List<Profile>> profilesListener;

    public ExistingUsersRequest(String mobile, Listener<List<Profile>> listener) {
        // The mobile is appended as the mobile query parameter exactly as given. The TypeToken
        // tells the base request to decode the body as a JSON array of Profile.
        super(
                "vdc/getlisexistinguserdetails?mobile=" + mobile,
                0, // GET
                new TypeToken<List<? extends Profile>>() {
                }.getType(),
                ExistingUsersRequest.class.getSimpleName()
        );
        profilesListener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<Profile> response) {
        if (profilesListener != null) {
            profilesListener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (profilesListener != null) {
            profilesListener.onError(exception);
        }
    }
}
