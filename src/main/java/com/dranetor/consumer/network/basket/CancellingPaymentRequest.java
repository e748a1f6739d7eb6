/*
 * Builds the URL for a cancel-payment call from an order id, an invoice id and a payment gateway
 * id, and hands it to BaseRequest with ResponseStatus as the result type. It then passes the
 * outcome to an optional listener. Callers construct the request and then call addToRequestQueue,
 * after which BaseRequest calls onSuccess or onError.
 */
package com.dranetor.consumer.network.basket;

import androidx.annotation.NonNull;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;

import java.util.Locale;

/**
 * Request to cancel the payment of the given order and invoice.
 */
public final class CancellingPaymentRequest extends BaseRequest<ResponseStatus> {

    /**
     * May be null; both callbacks then drop the result silently.
     */
    private final Listener<ResponseStatus> listener;

    public CancellingPaymentRequest(String orderId, String invoiceId, int paymentGatewayId, Listener<ResponseStatus> listener) {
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
        String url = "basketcontroller/secure/cancellingpayment?orderId=%s&invoiceId=%s&type=%d";
        // Locale.US keeps the gateway id in ASCII digits whatever the device locale, so ids "7"
        // and "9" with gateway 2 end the path with orderId=7&invoiceId=9&type=2; a null id is
        // written as the text "null".
        return String.format(Locale.US, url, orderId, invoiceId, paymentGatewayId);
    }
}
