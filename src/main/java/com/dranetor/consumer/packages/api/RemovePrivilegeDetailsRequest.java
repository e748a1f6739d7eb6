/*
 * Posts a caller-supplied body to the basket path that removes user privilege details, and relays
 * the result, parsed as a BasketRequest, or the error to the listener.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class RemovePrivilegeDetailsRequest extends BaseRequest<BasketRequest> {

    private final Listener<BasketRequest> listener;

    @Override
    public void onSuccess(BasketRequest response) {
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

    public RemovePrivilegeDetailsRequest(@org.jetbrains.annotations.Nullable() String payload, Listener<BasketRequest> sendSelectedProfilesForPrivilegeCard) {
        // Unlike the update request, this path has no secure segment. The body is forwarded as
        // given, and the integer arguments match those of the other body-carrying requests in this
        // package.
        super("basketcontroller/removeuserprivilegedetails",
                1, 1, payload,
                new TypeToken<BasketRequest>() {}.getType(), RemovePrivilegeDetailsRequest.class.getSimpleName());
        this.listener = sendSelectedProfilesForPrivilegeCard;
    }
}
