/*
 * Builds a query-string request for the details of one symptom and medication pair and forwards
 * the SymptomMedicationResponse to the listener. Four of the query values come from the caller's
 * array, and the parent profile always comes from the stored AppPreferences profile at
 * construction time.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.SymptomMedicationResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Locale;

public final class SymptomDetailsRequest extends BaseRequest<SymptomMedicationResponse> {
    private final Listener<SymptomMedicationResponse> listener;

    public SymptomDetailsRequest(@NonNull String[] args,
                                 @NonNull Listener<SymptomMedicationResponse> listener) {
        // args must hold at least four entries in this order: symptom, medication, gender and
        // profile. For example, {"5","7","2","9"} with stored profile "12" gives
        // "...details?symptomId=5&medicationId=7&genderId=2&profileId=9&parentProfileId=12". A
        // shorter array throws ArrayIndexOutOfBoundsException before the request exists.
        super(String.format(Locale.getDefault(),
                "symptomadvice/secure/details?symptomId=%s&medicationId=%s&genderId=%s&profileId=%s&parentProfileId=%s",
                args[0], args[1], args[2], args[3], AppPreferences.getInstance().getProfileID()),
            0,
            new TypeToken<SymptomMedicationResponse>() {
            }.getType(),
            SymptomDetailsRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(SymptomMedicationResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }

}
