/*
 * Sends the caller's body to gethomeconsultationservices with method argument 2 through the
 * well-being list base. Its onSuccess does the same as the parent's, forwarding through
 * getListener and skipping a null listener.
 */
package com.dranetor.consumer.servicecategory.request;

import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.request.WellBeingServiceListRequest;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class HomeConsultationServicesListRequest extends WellBeingServiceListRequest {
    public HomeConsultationServicesListRequest(@NotNull final String body, final BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
        super("gethomeconsultationservices", 2, body, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(@NotNull List<? extends WellBeingServiceResponse> response) {
        if (getListener() != null) {
            getListener().onSuccess((List<WellBeingServiceResponse>) response);
        }
    }
}
