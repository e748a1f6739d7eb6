/*
 * Hands the symptom list from a request to a SymptomListCallback, or the ResponseException to its
 * onFailure; with a null callback both are dropped.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.SymptomBaseResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SymptomListAdapter implements BaseRequest.Listener<List<? extends SymptomBaseResponse>> {

    final AdviseService.SymptomListCallback callback;

    SymptomListAdapter(AdviseService.SymptomListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<? extends SymptomBaseResponse> symptomResponses) {
        AdviseService.SymptomListCallback callback = this.callback;
        // Wildcard generics keep the request's list from being passed as List<SymptomBaseResponse>
        // directly; an empty list still reaches onSuccess, as this callback has no onEmpty.
        if (callback != null) {
            // converts the response into the list type the callback expects
            callback.onSuccess(CollectionsKt.toList(symptomResponses));
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        AdviseService.SymptomListCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(responseException);
        }
    }
}
