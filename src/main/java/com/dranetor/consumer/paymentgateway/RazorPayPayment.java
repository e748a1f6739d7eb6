/*
 * Launches a RazorPay payment screen for a basket through a RazorpayRequest intent and maps its
 * activity result to listener callbacks, with request code 200. The constructor's context must be
 * an Activity, since the builder and startActivityForResult both cast it. Callers forward their
 * onActivityResult arguments to onPaymentResult, which acts only on code 200 and ends in
 * successPayment or onPaymentFailed.
 */
package com.dranetor.consumer.paymentgateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.PaymentGatewayParameters;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.razorpay.RazorpayRequest;
import com.vijayadiagnostic.app.R;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class RazorPayPayment extends PaymentMode {

    private final Context context;
    /**
     * Differs from PaytmPayment's 100, so a host that forwards results to both handlers reaches
     * only the one that launched.
     */
    private final int requestCode = 200;

    public RazorPayPayment(Context mContext) {
        super();
        context = mContext;
    }

    @Override
    public void onPaymentResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored without a callback.
        if (requestCode == this.requestCode) {

            // Also reported when the result is OK but the transaction did not succeed.
            String errorResponse = context.getString(R.string.lbl_string_payment_cancelled);

            // RESULT_OK (-1) with isSuccess true is the only path to successPayment. OK without
            // that flag, or with no data, falls through and is reported with the cancelled text.
            if (resultCode == -1) {
                boolean isSuccess = false;
                if (data != null) isSuccess = data.getBooleanExtra("isSuccess", false);
                if (isSuccess) {
                    PaymentListener listener = getListener();
                    if (listener == null) return;
                    // Passes mask 1, so the listener receives a null payment response.
                    PaymentListener.PaymentListenerDefaults.successPayment(listener, null, 1, null);
                    return;
                }
            } else {
                // Non-OK results use the message extra when it has non-whitespace text. For
                // example, " " counts as missing and yields the unknown-status text.
                String message = data != null ? data.getStringExtra("message") : null;
                boolean gotMessage = message != null && !StringsKt.isBlank(message);
                if (gotMessage) {
                    errorResponse = data.getStringExtra("message");
                    if (errorResponse == null) {
                        errorResponse = new ResponseException(401).getMessage();
                        if (errorResponse == null) {
                            errorResponse = "";
                        }
                    }
                } else {
                    errorResponse = context.getString(R.string.lbl_string_unknow_payment_status);
                }
            }
            // Each non-success path that reaches here ends in one onPaymentFailed call, or in none
            // if no listener is set.
            PaymentListener listener = getListener();
            if (listener != null) {
                listener.onPaymentFailed(new ResponseException(errorResponse));
            }
        }
    }

    @Override
    public void startPayment(BasketRequest request) {
        Unit unit = null;
        // A null paymentGatewayParameters skips the launch. The request itself must be non-null,
        // or this line throws.
        PaymentGatewayParameters gatewayParameters = request.paymentGatewayParameters;
        if (gatewayParameters != null) {
            //start payment
            final Intent newIntent = new RazorpayRequest.Builder()
                    .setMerchantKey(gatewayParameters.merchantId)
                    .setOrderId(gatewayParameters.orderId)
                    .setCustomerId(gatewayParameters.profileId)
                    .setChannelId(gatewayParameters.channelId)
                    .setAmount(gatewayParameters.amount)
                    .setWebsite(gatewayParameters.webSite)
                    .setSurl(gatewayParameters.surl)
                    .setHash(gatewayParameters.hash)
                    .setIndustryId(gatewayParameters.industryTypeId)
                    .setEmail(gatewayParameters.email)
                    .setMobile(gatewayParameters.mobile)
                    .setEnvironment(0)
                    .buildIntent((Activity) context);
            Context mContext = context;
            ((Activity) mContext).startActivityForResult(newIntent, requestCode);

            // Marks the launch as done so the init-failure branch below is skipped.
            // onPaymentStarted fires as soon as startActivityForResult returns, before the payment
            // completes.
            unit = Unit.INSTANCE;
            PaymentListener listener = getListener();
            if (listener != null) {
                listener.onPaymentStarted();
            }
        }
        if (unit == null) {
            PaymentListener listener = getListener();
            if (listener == null) return;
            listener.onPaymentInitFailed(new ResponseException(404));
        }
    }
}
