/*
 * Sends a prepared body to the meal update path and hands the parsed advice details, or the error,
 * to the listener supplied at construction.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

public final class DietMealsUpdateRequest extends BaseRequest<AdviseDetailsResponse> {
    private final BaseRequest.Listener<AdviseDetailsResponse> callback;

    /**
     * The body is passed to the base request as given, so the caller is responsible for its
     * format. This class only checks that the body and listener are not null, and it does so after
     * the super call.
     */
    public DietMealsUpdateRequest(String body, BaseRequest.Listener<AdviseDetailsResponse> listener) {
        super("dietadvice/secure/updatemeals", 1, body, new TypeToken<AdviseDetailsResponse>() {
        }.getType(), DietMealsUpdateRequest.class.getName());
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "operation");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(AdviseDetailsResponse adviseDetailsResponse) {
        Intrinsics.checkNotNullParameter(adviseDetailsResponse, "response");
        this.callback.onSuccess(adviseDetailsResponse);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
