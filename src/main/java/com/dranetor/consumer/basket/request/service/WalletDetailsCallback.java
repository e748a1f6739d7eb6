/*
 * Same mapping as WalletCallback, onto onWalletSuccess and onWalletError of a
 * BasketService.WalletListener, but used by fetchWalletInfo with WalletHistoryRequest, so it
 * delivers what that request parses. A null listener turns both callbacks into calls that do
 * nothing.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.WalletDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class WalletDetailsCallback implements BaseRequest.Listener<WalletDetails> {
    final BasketService.WalletListener listener;

    WalletDetailsCallback(BasketService.WalletListener listener) {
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
    public void onSuccess(WalletDetails list) {
        Intrinsics.checkNotNullParameter(list, "list");
        BasketService.WalletListener walletListener = listener;
        if (walletListener != null) {
            walletListener.onWalletSuccess(list);
        }
    }
}
