/*
 * Posts a caller-supplied body to the secure basket path that updates user privilege details, and
 * relays the parsed PrivilegeCardUsers, or the error, to the listener.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.PrivilegeCardUsers;
import com.dranetor.consumer.request2.BaseRequest;

public final class UpdatePrivilegeDetailsRequest extends BaseRequest<PrivilegeCardUsers> {

    private final Listener<PrivilegeCardUsers> listener;

    @Override
    public void onSuccess(PrivilegeCardUsers response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public UpdatePrivilegeDetailsRequest(@org.jetbrains.annotations.Nullable() String payload, Listener<PrivilegeCardUsers> sendSelectedProfilesForPrivilegeCard) {
        // Same constructor shape as the removal request; only the path, the response type and the
        // tag differ. The payload string is handed to the base request unchanged.
        super("basketcontroller/secure/updateuserprivilegedetails",
                1, 1, payload,
                new TypeToken<PrivilegeCardUsers>() {}.getType(), UpdatePrivilegeDetailsRequest.class.getSimpleName());
        this.listener = sendSelectedProfilesForPrivilegeCard;
    }
}
