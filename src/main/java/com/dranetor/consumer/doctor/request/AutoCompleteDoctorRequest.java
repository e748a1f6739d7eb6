/*
 * Sends the caller's body string to the "autocompletefordoctor" endpoint through BaseRequest. It
 * passes the parsed list of HealthServiceResponse items, or the ResponseException, to an optional
 * listener.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

/**
 * {@link BaseRequest} implementation that fetches doctor autocomplete results for the given request body.
 */
public final class AutoCompleteDoctorRequest extends BaseRequest<List<? extends HealthServiceResponse>> {

    /**
     * May be null; both callbacks then drop the outcome.
     */
    private final Listener<List<HealthServiceResponse>> listener;

    public AutoCompleteDoctorRequest(final String body, Listener<List<HealthServiceResponse>> listener) {
        // The anonymous TypeToken gives the base class the full generic list type, which a plain
        // class literal cannot express.
        super("autocompletefordoctor", 2, 1, body,
                new TypeToken<List<? extends HealthServiceResponse>>() {}.getType(), AutoCompleteDoctorRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<? extends HealthServiceResponse> response) {
        // The unchecked cast only narrows the wildcard list to the listener's element type; the
        // same list object is passed on.
        if (listener != null) listener.onSuccess((List<HealthServiceResponse>) response);
    }

    @Override
    public void onError(ResponseException exception) {
        if (listener != null) listener.onError(exception);
    }

}
