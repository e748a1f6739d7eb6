/*
 * Defines the contract a gateway handler follows. A caller registers a PaymentListener, then calls
 * startPayment to launch the gateway. Later it forwards the activity result to onPaymentResult,
 * which reports back through the same listener.
 */
package com.dranetor.consumer.paymentgateway;

import android.content.Intent;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.error.ResponseException;

public abstract class PaymentMode {

    /**
     * Null until setListener is called. PaytmPayment and RazorPayPayment check it for null before
     * each callback and skip the callback while it is null.
     */
    private PaymentListener listener;

    protected final PaymentListener getListener() {
        return listener;
    }

    public abstract void onPaymentResult(int requestCode, int resultCode, Intent data);

    public final void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public abstract void startPayment(BasketRequest request);

    public interface PaymentListener {
        void onPaymentFailed(ResponseException exception);

        void onPaymentInitFailed(ResponseException exception);

        void onPaymentStarted();

        void successPayment(String paymentResponse);

        // Default-argument helper for successPayment: bit 0 of mask means paymentResponse defaults to null.
        final class PaymentListenerDefaults {
            /**
             * A non-null handler always throws. Otherwise mask bit 0 replaces paymentResponse with
             * null: mask 1 with "ok" delivers null, and mask 0 delivers "ok".
             */
            public static void successPayment(PaymentListener listener, String paymentResponse, int mask, Object handler) {
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: successPayment");
                }
                listener.successPayment((mask & 1) != 0 ? null : paymentResponse);
            }
        }
    }
}
