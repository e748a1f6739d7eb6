/*
 * Bridges a BaseRequest listener for ResponseStatus results to ReportManager.InvasiveListener;
 * ReportManager.submitPrescriptionPurchase attaches it to a PurchaseMedicinesRequest. Errors
 * become onFailure, successes pass the status through, and a null listener turns both into no-ops.
 */
package com.dranetor.consumer.reports.api.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class InvasiveCallback implements BaseRequest.Listener<ResponseStatus> {
    final ReportManager.InvasiveListener listener;

    /**
     * Package-private, so instances are created only from within this package.
     */
    InvasiveCallback(@Nullable final ReportManager.InvasiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(@NonNull final ResponseException exception) {
        if (listener != null) {
            listener.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(@NonNull final ResponseStatus response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
