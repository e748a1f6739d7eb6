/*
 * Entry point for basket and wallet network calls. Each public method builds a fresh request with
 * a callback adapter and queues it, and the service keeps no state of its own. Results come back
 * through one of the three listener interfaces declared below, and a null listener receives
 * nothing. Wallet amount and wallet history both report to WalletListener, while the two basket
 * calculations differ only in whether an error object counts as a success or a failure.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.basket.model.WalletDetails;
import com.dranetor.consumer.basket.request.CalculateBasketRequest;
import com.dranetor.consumer.basket.request.CalculateBasketStatusRequest;
import com.dranetor.consumer.basket.request.SplitOrdersRequest;
import com.dranetor.consumer.basket.request.WalletAmountRequest;
import com.dranetor.consumer.basket.request.WalletHistoryRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetch wallet
 *
 * <p>Fetch wallet info
 */
public final class BasketService extends BaseService {
    public final void fetchWallet(WalletListener listener) {
        (new WalletAmountRequest(new WalletCallback(listener))).addToRequestQueue();
    }

    public final void fetchWalletInfo(WalletListener listener) {
        (new WalletHistoryRequest(new WalletDetailsCallback(listener))).addToRequestQueue();
    }

    public final void calculateBasket(
            BasketRequest request, BasketListener listener) {
        Intrinsics.checkNotNullParameter(request, "request");
        (new CalculateBasketRequest(request, new BasketCallback(listener))).addToRequestQueue();
    }

    /**
     * Uses CalculateBasketStatusRequest, so a response that is an error object reaches
     * onBasketError with its status message instead of onBasketSuccess.
     */
    public final void calculateBasketStatus(
            BasketRequest request, BasketListener listener) {
        Intrinsics.checkNotNullParameter(request, "request");
        (new CalculateBasketStatusRequest(request, new BasketRetryCallback(listener)))
                .addToRequestQueue();
    }

    /**
     * A null slot list is sent as an empty JSON array, but SlotMergeCallback keeps the original
     * null and then copies no flags onto the returned services.
     */
    public final void splitOrders(List<? extends SlotBookingDetails> slots, SlotSplitListener listener) {
        (new SplitOrdersRequest(
                slots == null ? (List)(new ArrayList()) : slots,
                (BaseRequest.Listener) (new SlotMergeCallback(slots, listener))))
                .addToRequestQueue();
    }

    public interface WalletListener {
        void onWalletSuccess(WalletDetails details);

        void onWalletError(ResponseException exception);
    }

    public interface BasketListener {
        void onBasketSuccess(BasketRequest request);

        void onBasketError(ResponseException exception);
    }

    public interface SlotSplitListener {
        void onSuccess(List<? extends SlotBookingDetails> slots);

        void onError(ResponseException exception);
    }
}
