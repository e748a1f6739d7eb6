/*
 * Saves the user's language choices by POSTing the given JSON to server type 0. BaseRequest parses
 * the reply as a ResponseStatus and calls onSuccess only for status 200 or 201.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;

/**
 * Language Request class
 */
public class UpdateLanguagesRequest extends BaseRequest<ResponseStatus> {
    private Listener<ResponseStatus> listener;

    public UpdateLanguagesRequest(String params, Listener<ResponseStatus> listener) {
        // This overload fills in server type 0; here 1 is the method (POST).
        super("userprofile/secure/updatelanguages", 1, params,
                new com.google.gson.reflect.TypeToken<ResponseStatus>() {
                }.getType(), UpdateLanguagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(ResponseStatus responseStatus) {
        // Unlike onError, this does not check the listener for null.
        listener.onSuccess(responseStatus);
    }

    @Override
    public void onError(ResponseException responseException) {
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
