/*
 * Forwards a symptom's medication details, or the ResponseException from fetching them, to a
 * SymptomMedicationCallback without changing them.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.SymptomMedicationResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class SymptomMedicationAdapter implements BaseRequest.Listener<SymptomMedicationResponse> {

    final AdviseService.SymptomMedicationCallback callback;

    SymptomMedicationAdapter(AdviseService.SymptomMedicationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(SymptomMedicationResponse symptomMedicationResponse) {
        // Each handler copies the field to a local and null-checks it, so an adapter built with a
        // null callback drops every result.
        AdviseService.SymptomMedicationCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(symptomMedicationResponse);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        AdviseService.SymptomMedicationCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(responseException);
        }
    }
}
