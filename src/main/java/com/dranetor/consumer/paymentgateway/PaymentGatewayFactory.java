/*
 * Maps an integer payment code to a gateway handler. The enum fixes codes 0 to 3, and
 * createPayment compares the given code with them, returning a Paytm or RazorPay handler bound to
 * the given context.
 */
package com.dranetor.consumer.paymentgateway;

import android.content.Context;

public final class PaymentGatewayFactory {

    public enum PaymentType {
        PAYUBIZ(0, "PayUBiz"),
        PAYUMONEY(1, "PayUMoney"),
        PAYTM(2, "Paytm"),
        RAZORPAY(3, "RazorPay");

        private final int code;

        PaymentType(int code, String lable) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

    }

    /**
     * Only codes 2 and 3 produce a handler. Codes 0 and 1, and any other value, return null, so
     * callers must null-check the result.
     */
    public final PaymentMode createPayment(Context context, int code) {
        if (code == PaymentType.PAYUBIZ.getCode()) {
            return null;
        } else if (code == PaymentType.PAYTM.getCode()) {
            return new PaytmPayment(context);
        } else if (code == PaymentType.RAZORPAY.getCode()) {
            return new RazorPayPayment(context);
        }
        return null;
    }
}
