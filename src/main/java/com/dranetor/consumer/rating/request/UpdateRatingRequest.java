/*
 * Sends a serialized rating as the request body to the user-rating endpoint. The outcome, parsed
 * as a ResponseStatus, is passed to a listener that must be supplied.
 */
package com.dranetor.consumer.rating.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateRatingRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> listener;

    public UpdateRatingRequest(String body, BaseRequest.Listener<ResponseStatus> mUpdateUserRatingOperation) {
        super("userratingcontroller/userrating", 1, 1,
                body, new TypeToken<ResponseStatus>() {
        }.getType(), UpdateRatingRequest.class.getSimpleName());
        // Both arguments must be non-null; these checks throw after the base constructor has
        // already received the body.
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(mUpdateUserRatingOperation, "mUpdateUserRatingOperation");

        listener = mUpdateUserRatingOperation;
    }
    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // No null guard is needed, because the constructor rejected a null listener and the field
        // is final.
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        listener.onError(exception);
    }

}
