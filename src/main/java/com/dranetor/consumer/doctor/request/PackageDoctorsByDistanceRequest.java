/*
 * Requests package doctors for a service near a location. It overrides the base onSuccess, so the
 * list reaches the listener without the POC-mapping filter.
 */
package com.dranetor.consumer.doctor.request;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import java.util.List;
import java.util.Locale;

public final class PackageDoctorsByDistanceRequest extends BaseDoctorListRequest {

    public PackageDoctorsByDistanceRequest(final String[] args, final Listener<List<HealthServiceResponse>> listener) {
        super(buildUrl(args), listener);
    }

    /**
     * args needs seven entries in this order: serviceId, packageId, latitude, longitude, pinCode,
     * from and size. Unlike the other list requests, the caller supplies the page size.
     */
    private static String buildUrl(final String[] args) {
        return String.format(Locale.getDefault(),
                "doctorappcontrol/getpackagedoctorsbydistance?serviceId=%s&packageId=%s&latitude=%s&longitude=%s&pinCode=%s&from=%s&size=%s",
                args[0],
                args[1],
                args[2],
                args[3],
                args[4],
                args[5],
                args[6]);
    }

    /**
     * Passes the response on unfiltered.
     *
     * @param response list of {@link HealthServiceResponse} that is the type for doctors.
     */
    @Override
    public void onSuccess(List<? extends HealthServiceResponse> response) {
        // The base class keeps the listener private, so it is read through getListener; the cast
        // narrows the wildcard list without copying it.
        Listener<List<HealthServiceResponse>> listener = this.getListener();
        if (listener != null) listener.onSuccess((List<HealthServiceResponse>) response);
    }

}
