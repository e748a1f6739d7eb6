/*
 * Delivers the dishes found by DishSearchRequest, or its error, to the repository's
 * DietDishesCallback. When no callback was given, both paths do nothing.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class DietDishListAdapter implements BaseRequest.Listener<List<DietAdviceDetailsResponse.Dish>> {
    final AdviseRepository.DietDishesCallback callback;

    DietDishListAdapter(AdviseRepository.DietDishesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        if (null != callback)
            callback.onError(exception);
    }

    @Override
    public void onSuccess(@NonNull List<DietAdviceDetailsResponse.Dish> dishList) {
        // The list is forwarded as is, even when empty, so callers must handle a search with no
        // matches inside onSuccess.
        if (null != callback)
            callback.onSuccess(dishList);
    }
}
