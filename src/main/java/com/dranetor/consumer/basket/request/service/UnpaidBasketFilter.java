/*
 * Builds a copy of a basket without its already-paid entries and submits it to the payment
 * provider details endpoint. The basket goes through a Gson round trip to get a separate copy. The
 * slot booking list and the cart item list are both filtered, and the result is serialised again
 * and sent through PaymentProviderRequest. The response or error is reported to the FilterListener
 * through FilterCallback.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.basket.request.PaymentProviderRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.stream.Collectors;

public final class UnpaidBasketFilter extends BaseService {
    public final void submitFilteredBasket(BasketRequest item, FilterListener listener) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Work on a copy so the caller's basket is left untouched
        String json= new Gson().toJson(item);
        // The copy holds only what Gson serialises; a field Gson skips, such as a transient one,
        // is absent from it.
        BasketRequest temp = (new Gson()).fromJson(json, (new BasketRequestTypeToken()).getType());
        // Keep only the entries whose payment status is not 1
        temp.slotBookingDetailsList =
                temp.slotBookingDetailsList == null
                        ? null
                        : temp.slotBookingDetailsList.stream()
                .filter(
                        (it) -> {
                            Payment payment = it.payment;
                            boolean result;
                            // An entry with no payment object is kept; only a present payment with
                            // status 1 removes it. Example: entries with status 1, status 0 and no
                            // payment leave the last two.
                            if (payment != null && payment.status == 1) {
                                result = true;
                            } else {
                                result = false;
                            }

                            return !result;
                        }).collect(Collectors.toCollection(ArrayList::new));
        // Same rule for cart items. On both lists a null list stays null instead of becoming
        // empty.
        temp.cartItemList =
                temp.cartItemList == null
                        ? null
                        : temp.cartItemList
                        .stream()
                        .filter(
                                (it) -> {
                                    Payment payment = it.payment;
                                    boolean result;
                                    if (payment != null && payment.status == 1) {
                                        result = true;
                                    } else {
                                        result = false;
                                    }

                                    return !result;
                                }).collect(Collectors.toCollection(ArrayList::new));
        String requestJson = new Gson().toJson(temp);
        Intrinsics.checkNotNullExpressionValue(requestJson, "Gson().toJson(request)");
        FilterCallback callback = new FilterCallback(listener);
        (new PaymentProviderRequest(requestJson, callback)).addToRequestQueue();
    }

    public interface FilterListener {

        void onSuccess(BasketRequest req);

        void onError(ResponseException exception);
    }
}
