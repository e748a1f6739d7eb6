/*
 * Connects the request layer's Listener for wallet data to BasketService.WalletListener, mapping
 * onSuccess to onWalletSuccess and onError to onWalletError. BasketService pairs it with
 * WalletAmountRequest in fetchWallet. A null WalletListener makes both methods return without
 * doing anything.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.WalletDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class WalletCallback implements BaseRequest.Listener<WalletDetails> {
    /**
     * Nullable; fixed by the constructor.
     */
    final BasketService.WalletListener listener;

    WalletCallback(BasketService.WalletListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        BasketService.WalletListener walletListener = listener;
        if (walletListener != null) {
            walletListener.onWalletError(exception);
        }
    }

    @Override
    public void onSuccess(WalletDetails response) {
        Intrinsics.checkNotNullParameter(response, "response");
        BasketService.WalletListener walletListener = listener;
        if (walletListener != null) {
            walletListener.onWalletSuccess(response);
        }
    }
}
