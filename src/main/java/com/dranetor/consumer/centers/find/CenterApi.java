/*
 * Issues two network requests for center data and hands their results to caller callbacks.
 * fetchCategories sends city, state and area ids as string parameters in an OurCentersRequest.
 * fetchStateCities serializes a CenterItem to JSON with Gson and sends it as a
 * ServiceableRegionsRequest. Each request gets a listener that wraps the caller's callback,
 * forwards success and error, and does nothing when the callback is null. The category listener
 * also splits success into a non-empty outcome and an empty outcome.
 */
package com.dranetor.consumer.centers.find;

import com.dranetor.consumer.location.request.OurCentersRequest;
import com.dranetor.consumer.location.request.ServiceableRegionsRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.centers.model.CenterItem;
import com.dranetor.consumer.hsservices.centers.model.OurCenterItem;
import com.dranetor.consumer.hsservices.model.StateCityArea;

import com.google.gson.Gson;

import java.util.List;

public final class CenterApi extends BaseService {

    public final void fetchCategories(Integer cityId, Integer stateId, Integer areaId, CenterCategoryCallback callback) {
        // String.valueOf turns a null Integer into the text "null", so a missing id is sent as
        // that word. The order is always city, state, area.
        String[] params = {String.valueOf(cityId), String.valueOf(stateId), String.valueOf(areaId)};
        CategoryResponseListener responseListener = new CategoryResponseListener(callback);
        // The caller hears about the result only through the listener passed here, never through a
        // return value.
        new OurCentersRequest(params, responseListener).addToRequestQueue();
    }

    public final void fetchStateCities(CenterItem shortAddress, StateCityCallback callback) {
        // Gson with default settings leaves null fields out of the body and writes every other
        // field of the CenterItem.
        String body = new Gson().toJson(shortAddress);
        StateCityResponseListener responseListener = new StateCityResponseListener(callback);
        new ServiceableRegionsRequest(body, responseListener).addToRequestQueue();
    }

    /**
     * Bridges the request listener to CenterCategoryCallback, sending an empty list to onEmpty
     * instead of onSuccess.
     */
    public static final class CategoryResponseListener implements BaseRequest.Listener<List<OurCenterItem>> {
        private final CenterCategoryCallback callback;

        CategoryResponseListener(CenterCategoryCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<OurCenterItem> categoryList) {
            // Because of this split, a caller's onSuccess always receives at least one item.
            if (!categoryList.isEmpty()) {
                if (callback != null) {
                    callback.onSuccess(categoryList);
                }
            } else {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        }

        @Override
        public void onError(ResponseException exception) {
            if (callback != null) {
                callback.onError(exception);
            }
        }
    }

    /**
     * Forwards state and city results unchanged; unlike the category listener, it passes an empty
     * list straight to onSuccess.
     */
    public static final class StateCityResponseListener implements BaseRequest.Listener<List<StateCityArea>> {
        private final StateCityCallback callback;

        StateCityResponseListener(StateCityCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<StateCityArea> response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }

        @Override
        public void onError(ResponseException exception) {
            if (callback != null) {
                callback.onError(exception);
            }
        }
    }

    /**
     * CategoryResponseListener calls onSuccess only with a non-empty list and calls onEmpty
     * otherwise.
     */
    public interface CenterCategoryCallback {
        void onSuccess(List<OurCenterItem> categoryList);

        void onEmpty();

        void onError(ResponseException exception);
    }

    public interface StateCityCallback {
        void onSuccess(List<StateCityArea> items);

        void onError(ResponseException exception);
    }
}
