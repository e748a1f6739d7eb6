/*
 * Requests live doctors for one service and POC, 30 at a time, through BaseDoctorListRequest's
 * no-body constructor, so the inherited POC-mapping filter applies.
 */
package com.dranetor.consumer.doctor.request;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import java.util.List;
import java.util.Locale;

public final class LiveDoctorListRequest extends BaseDoctorListRequest {

    public LiveDoctorListRequest(long[] args, Listener<List<HealthServiceResponse>> listener) {
        super(buildUrl(args), listener);
    }

    /**
     * args holds serviceId, pocId and the from offset in that order; {5, 12, 30} gives
     * serviceId=5, pocId=12, from=30.
     */
    private static String buildUrl(long[] args) {
        return String.format(Locale.getDefault(),
                "consumercontroller/getlistoflivedoctors?serviceId=%s&useDigitalPrescriptionFilter=true&pocId=%s&from=%s&size=30",
                args[0], args[1], args[2]);
    }

}
