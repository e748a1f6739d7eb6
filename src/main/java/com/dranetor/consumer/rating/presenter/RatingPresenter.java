/*
 * Routes rating traffic between the screens and the network layer. fetchReview turns an order id
 * into a review request, and submitRating turns a rating into a JSON body for the update request.
 * Each wraps the caller's callback in an adapter that forwards the request's success or error.
 */
package com.dranetor.consumer.rating.presenter;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.rating.model.UserRating;
import com.dranetor.consumer.rating.request.ReviewRequest;
import com.dranetor.consumer.rating.request.UpdateRatingRequest;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

public final class RatingPresenter extends BaseService {
    public interface ReviewCallback {
        void onError(ResponseException error);

        void onSuccess(UserRating response);
    }

    public interface SubmitCallback {
        void onError(ResponseException error);

        void onSuccess(ResponseStatus response);
    }

    public final void fetchReview(String orderId, ReviewCallback callback) {
        // A null order id becomes the empty string, because ReviewRequest rejects null; the query
        // then ends with "orderId=".
        new ReviewRequest(orderId == null ? "" : orderId, new ReviewCallbackAdapter(callback)).addToRequestQueue();
    }

    public final void submitRating(UserRating request, SubmitCallback callback) {
        // Gson serializes every field of the rating, including those declared in ResponseStatus,
        // since it also walks superclass fields.
        String bodyJson = new Gson().toJson(request);
        Intrinsics.checkNotNullExpressionValue(bodyJson, "Gson().toJson(userRating)");

        SubmitCallbackAdapter adapter = new SubmitCallbackAdapter(callback);
        new UpdateRatingRequest(bodyJson, adapter).addToRequestQueue();
    }
}
