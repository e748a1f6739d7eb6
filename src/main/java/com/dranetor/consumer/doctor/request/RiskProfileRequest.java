/*
 * Fetches risk-profile consultations for one profile id. The class extends the raw BaseRequest
 * type, so the base invokes onSuccess(Object), which casts and forwards to the typed overload.
 * That overload drops a null response, while errors go straight to the listener.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.RiskProfileConsultations;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class RiskProfileRequest extends BaseRequest {

    /**
     * Must be non-null whenever an error or a non-null response arrives, since neither path checks
     * it.
     */
    private final Listener<List<RiskProfileConsultations>> listener;

    public RiskProfileRequest(String profileId, BaseRequest.Listener<List<RiskProfileConsultations>> mListener) {
        super(buildUrl(profileId), 0, 0, new TypeToken<List<? extends RiskProfileConsultations>>() {}.getType(),
                RiskProfileRequest.class.getSimpleName());
        this.listener = mListener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public final Listener<List<RiskProfileConsultations>> getListener() {
        return this.listener;
    }

    /**
     * Not an override; it is reached only through onSuccess(Object). A null response is dropped
     * silently, so the listener hears nothing in that case.
     */
    public void onSuccess(List<RiskProfileConsultations> response) {
        if (response != null) {
            this.getListener().onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        this.listener.onError(exception);
    }

    @Override
    public void onSuccess(Object response) {
        // The unchecked cast checks no element types at runtime; a response that is not a List
        // fails here with ClassCastException.
        onSuccess((List<RiskProfileConsultations>) response);
    }

    private static String buildUrl(final String profileId) {
        return String.format("dashboard/getriskprofile?profileId=%s", profileId);
    }


}
