package com.dranetor.consumer.phr.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class AddOnboardedProfileRequest extends BaseRequest<ResponseStatus> {

    private final Listener<ResponseStatus> listener;

    public AddOnboardedProfileRequest(String postBody, Listener<ResponseStatus> mOnTestInterestSubmit) {
        super(
                "userprofile/secure/addonboardedprofile",
                1,
                postBody,
                new TypeToken<ResponseStatus>() {
                }.getType(),
                AddOnboardedProfileRequest.class.getSimpleName()
        );
        // The listener is only held here; success and error are passed straight to its onSuccess
        // and onError, so it must not be null.
        listener = mOnTestInterestSubmit;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }
}
