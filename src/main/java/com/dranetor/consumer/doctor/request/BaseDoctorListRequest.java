/*
 * Shared base for doctor-list requests. Each constructor hands BaseRequest a URL, a method number,
 * optionally a body, and the list-of-HealthServiceResponse type, and keeps one listener. By
 * default a successful response is filtered to doctors with a non-empty employeePocMappingList
 * before the listener sees it. Subclasses can replace onSuccess and reach the private listener
 * through getListener.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request.DoctorListRequest;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.stream.Collectors;

public abstract class BaseDoctorListRequest extends BaseRequest<List<? extends HealthServiceResponse>> {

    private BaseRequest.Listener<List<HealthServiceResponse>> listener;

    /**
     * Defaults the method argument to 1 and takes the no-body path.
     */
    public BaseDoctorListRequest(String url, BaseRequest.Listener<List<HealthServiceResponse>> listener) {
        this(url, 1, listener);
    }

    public BaseDoctorListRequest(String url, int method, BaseRequest.Listener<List<HealthServiceResponse>> listener) {
        // Passes 0 as the third base argument, where the body constructor passes 1, and
        // LiveDoctorListRequest's simple name as the last argument.
        super(url, method, 0, new TypeToken<List<? extends HealthServiceResponse>>() {}.getType(),
                LiveDoctorListRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Uses the same default method of 1 as the no-body form, for callers that also send a body.
     */
    public BaseDoctorListRequest(String url, String body, BaseRequest.Listener<List<HealthServiceResponse>> listener) {
        this(url, 1, body, listener);
    }

    public BaseDoctorListRequest(String url, int method, String body, BaseRequest.Listener<List<HealthServiceResponse>> listener) {
        // Passes 1 as the third argument and, as the last, the simple name of DoctorListRequest
        // from the other request package.
        super(url, method, 1, body, new TypeToken<List<? extends HealthServiceResponse>>() {}.getType(),
                DoctorListRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * Passes on only the doctors that have at least one entry in their POC mapping list.
     */
    @Override
    public void onSuccess(List<? extends HealthServiceResponse> response) {
        // Take three doctors whose mapping lists are null, empty and one entry long: only the
        // third reaches the listener. Collectors.toList builds a new list, so the listener never
        // gets the parsed list itself.
        if (listener != null){
            this.listener.onSuccess(response
                    .stream()
                    .filter(healthServiceResponse -> healthServiceResponse.employeePocMappingList != null
                            && !healthServiceResponse.employeePocMappingList.isEmpty())
                    .collect(Collectors.toList()));
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (listener!= null)
            listener.onError(exception);
    }

    /**
     * Final, so subclasses that replace onSuccess, such as PackageDoctorsByDistanceRequest, read
     * the listener set at construction; it can return null.
     */
    protected final BaseRequest.Listener<List<HealthServiceResponse>> getListener() {
        return listener;
    }
}
