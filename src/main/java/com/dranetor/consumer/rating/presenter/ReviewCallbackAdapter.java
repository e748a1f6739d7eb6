/*
 * Bridges a ReviewRequest's listener events to the ReviewCallback that the screen passed to
 * RatingPresenter.fetchReview, forwarding each success or error unchanged.
 */
package com.dranetor.consumer.rating.presenter;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.rating.model.UserRating;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewCallbackAdapter implements BaseRequest.Listener<UserRating> {
    final RatingPresenter.ReviewCallback callback;

    ReviewCallbackAdapter(RatingPresenter.ReviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");

        RatingPresenter.ReviewCallback reviewCallback = callback;
        // The callback may be null, for example when a caller fetches without waiting for a
        // result; the event is then dropped silently. The response or exception itself must be
        // non-null, or the check above throws.
        if (reviewCallback != null) {
            reviewCallback.onError(exception);
        }
    }

    @Override
    public void onSuccess(UserRating response) {
        Intrinsics.checkNotNullParameter(response, "response");

        RatingPresenter.ReviewCallback reviewCallback = callback;
        if (reviewCallback != null) {
            reviewCallback.onSuccess(response);
        }
    }
}
