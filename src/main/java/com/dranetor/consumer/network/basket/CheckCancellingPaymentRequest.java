/*
 * Follows the same flow as the cancel request but against the check endpoint. The three ids go
 * into the query string, BaseRequest fetches a ResponseStatus, and the result or error goes to an
 * optional listener once addToRequestQueue has been called.
 */
package com.dranetor.consumer.network.basket;

import androidx.annotation.NonNull;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;

import java.util.Locale;

/**
 * Request to check whether the payment cancellation of the given order and invoice has run.
 */
public final class CheckCancellingPaymentRequest extends BaseRequest<ResponseStatus> {

    /**
     * Null is allowed; results and errors are then discarded.
     */
    private final Listener<ResponseStatus> listener;

    public CheckCancellingPaymentRequest(String orderId, String invoiceId, int paymentGatewayId, Listener<ResponseStatus> listener) {
        super(buildUrl(orderId, invoiceId, paymentGatewayId), 1, 0, new TypeToken<ResponseStatus>() {
        }.getType(), CancellingPaymentRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull ResponseStatus response) {
        if (null != listener) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        if (null != listener) {
            listener.onError(exception);
        }
    }

    private static String buildUrl(String orderId, String invoiceId, int paymentGatewayId) {
        String url = "basketcontroller/secure/checkcancellingpayment?orderId=%s&invoiceId=%s&type=%d";
        // Locale.US formats the type with ASCII digits, so gateway 12 always yields type=12
        // whatever number system the device uses; a null id becomes the text "null".
        return String.format(Locale.US, url, orderId, invoiceId, paymentGatewayId);
    }
}
