/*
 * Fetches popular doctor services for a page size, pin code and consultation flag as one
 * CategoryItemResponse, relaying it or the error to an optional listener.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

public final class PopularDoctorServicesRequest extends BaseRequest<CategoryItemResponse> {


    private final BaseRequest.Listener<CategoryItemResponse> listener;

    // args: page size, pin code, video/later consultations flag
    public PopularDoctorServicesRequest(@NotNull final String[] args,
                                        BaseRequest.Listener<CategoryItemResponse> listener) {
        // args needs at least three entries or indexing throws. The values are inserted without
        // URL encoding, and from is always 0. Example: {"10", "123456", "true"} gives
        // mCommerce/getpopulardoctorservices?from=0&size=10&pinCode=123456&videoLaterConsultations=true.
        super(String.format("mCommerce/getpopulardoctorservices?from=0&size=%s&pinCode=%s&videoLaterConsultations=%s", args[0],
                args[1], args[2]),
                0,
                new TypeToken<CategoryItemResponse>() {
                }.getType(),
                PopularDoctorServicesRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NotNull CategoryItemResponse responseList) {
        if (listener != null) {
            listener.onSuccess(responseList);
        }
    }

    @Override
    public void onError(@NotNull ResponseException e) {
        if (listener != null) {
            listener.onError(e);
        }
    }
}
