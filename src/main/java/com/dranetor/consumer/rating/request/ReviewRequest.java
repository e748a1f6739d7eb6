/*
 * Fetches the current user's stored review for one order. The URL is built from the logged-in user
 * id and the order id, and the typed result or error is relayed to the listener given at
 * construction.
 */
package com.dranetor.consumer.rating.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.rating.model.UserRating;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewRequest extends BaseRequest<UserRating> {

    private Listener<UserRating> listener;

    public ReviewRequest(String orderId, BaseRequest.Listener<UserRating> listener) {
        // The profile id is read from AppPreferences at construction time, so the request always
        // asks for the user who was logged in when it was created. The TypeToken hands the base
        // class the runtime type UserRating for the response.
        super(String.format("userratingcontroller/displayreview?profileId=%s&orderId=%s",
                AppPreferences.getInstance().getUserId(), orderId), 1, 0,
                new TypeToken<UserRating>() {
                }.getType(), ReviewRequest.class.getSimpleName());
        // This check runs only after super has already formatted the URL. RatingPresenter never
        // passes null here.
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(UserRating response) {
        Intrinsics.checkNotNullParameter(response, "response");
        BaseRequest.Listener<UserRating> listener = this.listener;
        // The listener may be null, in which case the result is ignored.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        BaseRequest.Listener<UserRating> listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }
}
