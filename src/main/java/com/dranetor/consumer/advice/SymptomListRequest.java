/*
 * Fetches the full symptom list, with no parameters, and hands the parsed list of
 * SymptomBaseResponse items to the listener. Errors go to the same listener's onError after
 * addToRequestQueue has sent the request.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.SymptomBaseResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class SymptomListRequest extends BaseRequest<List<SymptomBaseResponse>> {

    /**
     * The wildcard list type lets callers take a List of any SymptomBaseResponse subtype, while
     * the List<SymptomBaseResponse> from onSuccess can still be passed in unchanged.
     */
    private final Listener<List<? extends SymptomBaseResponse>> listener;

    public SymptomListRequest(@NonNull Listener<List<? extends SymptomBaseResponse>> listener) {
        super("symptomadvice/secure/getsymptomlist", 0,
            new TypeToken<List<SymptomBaseResponse>>() {
            }.getType(), SymptomListRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<SymptomBaseResponse> response) {
        this.listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        this.listener.onError(exception);
    }
}
