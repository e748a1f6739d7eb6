/*
 * Sends the caller's body to consumercontroller/getdoctorlist by handing that fixed path, the body
 * and the listener to BaseDoctorListRequest.
 */
package com.dranetor.consumer.request;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.doctor.request.BaseDoctorListRequest;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class DoctorListRequest extends BaseDoctorListRequest {
    public DoctorListRequest(@NotNull String body,
                             @NotNull BaseRequest.Listener<List<HealthServiceResponse>> listener) {
        super("consumercontroller/getdoctorlist",
                body,
                listener);
    }
}
