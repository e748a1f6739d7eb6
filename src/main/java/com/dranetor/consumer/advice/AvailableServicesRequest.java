/*
 * Builds a request for the services one point of care offers by putting the three query values
 * into the path. It hands the parsed list of category items, or the error, straight to the
 * caller's listener. The parsed type is given as a TypeToken so the generic list type survives
 * erasure.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class AvailableServicesRequest extends BaseRequest<List<CategoryItemResponse>> {
    private final BaseRequest.Listener<List<CategoryItemResponse>> callback;

    public AvailableServicesRequest(String pocId, String serviceList, String isHomeCollection, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
        super(String.format("investigationcontrol/getAvailableServicesInPoc?pocId=%s&serviceIdList=%s&homeCollection=%s", Arrays.copyOf(new Object[]{pocId, serviceList, isHomeCollection}, 3)), 1, 0, new TypeToken<List<CategoryItemResponse>>() {
        }.getType(), AvailableServicesRequest.class.getName());
        // These null checks run only after the super call. A null argument is therefore first
        // formatted into the path as the text "null", and then construction throws.
        Intrinsics.checkNotNullParameter(pocId, "pocId");
        Intrinsics.checkNotNullParameter(serviceList, "serviceList");
        Intrinsics.checkNotNullParameter(isHomeCollection, "isHomeCollection");
        Intrinsics.checkNotNullParameter(listener, "operation");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<CategoryItemResponse> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        this.callback.onSuccess(list);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
