/*
 * Starts the symptom requests: the symptom list, the medication details for one symptom, and
 * submitting advice input, each wrapping the caller's callback in an adapter that its request
 * reports back to. Request models become JSON with Gson before queueing.
 */
package com.dranetor.consumer.advise.network.facade;

import com.google.gson.Gson;
import com.dranetor.consumer.advice.SymptomAdviceRequest;
import com.dranetor.consumer.advice.SymptomBasedAdviseRequest;
import com.dranetor.consumer.advice.SymptomDetailsRequest;
import com.dranetor.consumer.advice.SymptomListRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.AdviseRequest;
import com.dranetor.consumer.advise.model.SymptomBaseResponse;
import com.dranetor.consumer.advise.model.SymptomMedicationResponse;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;

import java.util.List;

public final class AdviseService extends BaseService {

    public final void getSymptoms(SymptomListCallback callback) {
        SymptomListAdapter symptomListAdapter = new SymptomListAdapter(callback);
        new SymptomListRequest(symptomListAdapter).addToRequestQueue();
    }

    public final void getSymptomMedication(String
                                             profileId, long symptomId, int type, final SymptomMedicationCallback callback) {
        // Query order is symptom id, a fixed "1", the type, then the profile id; for symptomId 42,
        // type 2 and profile "9" it is {"42", "1", "2", "9"}.
        String[] query = {String.valueOf(symptomId), "1", String.valueOf(type), profileId};
        SymptomMedicationAdapter symptomMedicationAdapter = new SymptomMedicationAdapter(callback);
        SymptomDetailsRequest request = new SymptomDetailsRequest(query, symptomMedicationAdapter);
        request.addToRequestQueue();
    }

    /**
     * The whole AdviseRequest becomes the JSON body; the advice details come back only through the
     * callback.
     */
    public final void submitAdvise(AdviseRequest adviceRequest, final AdviseDetailsCallback callback) {
        String json = new Gson().toJson(adviceRequest);
        AdviseDetailsAdapter adviseDetailsAdapter = new AdviseDetailsAdapter(callback);
        new SymptomBasedAdviseRequest(json, adviseDetailsAdapter).addToRequestQueue();
    }

    /**
     * Takes no callback and passes null where the other requests get an adapter, so no result is
     * reported back from this call.
     */
    public final void sendAdviseInfo(AdviseRequest adviceInfo) {
        String json = new Gson().toJson(adviceInfo);
        SymptomAdviceRequest symptomAdviceRequest = new SymptomAdviceRequest(json, null);
        symptomAdviceRequest.addToRequestQueue();
    }

    public interface SymptomListCallback {
        void onSuccess(List<SymptomBaseResponse> symptomResponses);

        void onFailure(ResponseException error);
    }

    public interface SymptomMedicationCallback {
        void onSuccess(SymptomMedicationResponse symptomMedicationResponse);

        void onFailure(ResponseException error);
    }

    public interface AdviseDetailsCallback {
        void onSuccess(AdviseDetailsResponse adviseDetailsResponse);

        void onFailure(ResponseException error);
    }
}
