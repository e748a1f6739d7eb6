/*
 * Searches dishes by name and encodes the name for the query first. It forwards the parsed dish
 * list, or the error, to the listener.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class DishSearchRequest extends BaseRequest<List<DietAdviceDetailsResponse.Dish>> {
    private BaseRequest.Listener<List<DietAdviceDetailsResponse.Dish>> callback;

    public DishSearchRequest(String name, BaseRequest.Listener<List<DietAdviceDetailsResponse.Dish>> listener) {
        // The name is URL-encoded before it is placed in the query.
        super(String.format("dietadvice/searchdish?name=%s", new Object[]{encodeName(name)}), 0, new TypeToken<List<DietAdviceDetailsResponse.Dish>>() {
        }.getType(), DishSearchRequest.class.getSimpleName());
        this.callback = listener;
    }

    /**
     * A null name returns null, which String.format then writes as "null". URLEncoder turns each
     * space into '+', so every '+' is then replaced by "%20". A literal plus was already encoded
     * as "%2B", so only spaces change: "paneer tikka" becomes "paneer%20tikka".
     */
    private static String encodeName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<DietAdviceDetailsResponse.Dish> list) {
        this.callback.onSuccess(list);
    }

    @Override
    public void onError(ResponseException responseException) {
        this.callback.onError(responseException);
    }
}
