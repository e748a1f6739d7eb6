/*
 * Bridges an UpdateRatingRequest's listener events to the SubmitCallback given to
 * RatingPresenter.submitRating. A null callback is allowed, and results then go nowhere.
 */
package com.dranetor.consumer.rating.presenter;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitCallbackAdapter implements BaseRequest.Listener<ResponseStatus> {
    final RatingPresenter.SubmitCallback callback;

    SubmitCallbackAdapter(RatingPresenter.SubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");

        RatingPresenter.SubmitCallback callback = this.callback;
        // The null guard keeps a fire-and-forget submit from throwing here. The exception argument
        // itself is still required to be non-null by the check above.
        if (callback != null) {
            callback.onError(exception);
        }
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        RatingPresenter.SubmitCallback submitCallback = callback;
        if (submitCallback != null) {
            submitCallback.onSuccess(response);
        }
    }
}
