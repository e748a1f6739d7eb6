/*
 * Runs a Razorpay checkout for the values packed into its launching intent and turns the outcome
 * into an activity result. onCreate calls startCheckout, which sets the merchant key and opens
 * Checkout with the options that buildCheckoutOptions reads from the same extras. The SDK then
 * calls back onPaymentSuccess or onPaymentError on this activity. On success, a JSON built from
 * the payment id and the extras is passed to PaymentService, and the activity finishes with
 * RESULT_OK and isSuccess. Each error path goes through finishWithError, which queues a finish
 * with result code 0 and a message extra.
 */
package com.dranetor.consumer.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dranetor.consumer.core.presenter.PaymentService;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.vijayadiagnostic.app.R;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class RazorPayGatewayActivity extends Activity implements PaymentResultListener {
    private final String TAG = RazorPayGatewayActivity.class.getSimpleName();
    /**
     * Created on the thread that constructs the activity, so posted work runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    /**
     * Builds the body for the payment update from three values: the SDK payment id, the 'hash'
     * extra as razorpay_order_id, and the 'orderId' extra as transactionId. An extra that is null
     * leaves its key out, because JSONObject.put with a null value removes the mapping.
     */
    private final String buildResponseJson(String razorpayPaymentId) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("razorpay_payment_id", razorpayPaymentId);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                payload.put("razorpay_order_id", extras.getString("hash"));
                payload.put("transactionId", extras.getString("orderId"));
            }

        } catch (JSONException ignored) {
        }

        String json_response = payload.toString();
        return json_response;
    }

    /**
     * Reads the Checkout options from the intent extras and returns an empty object when there are
     * no extras. A missing value calls finishWithError, which only queues the finish, so building
     * carries on and the options are still returned.
     */
    private final JSONObject buildCheckoutOptions() {
        JSONObject options = new JSONObject();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            try {

                // The Razorpay order id travels under the 'hash' extra, which
                // RazorpayRequest.Builder.setHash fills.
                boolean isOrderIdEmpty = TextUtils.isEmpty(extras.getString("hash"));
                if (isOrderIdEmpty) {
                    finishWithError("Order Id is Missing");
                } else {
                    options.put("order_id", extras.getString("hash"));
                }

                boolean isAmountEmpty = TextUtils.isEmpty(extras.getString("amount"));
                if (isAmountEmpty) {
                    finishWithError("Amount is Missing");
                } else {
                    options.put("amount", extras.getString("amount"));
                }

                options.put("currency", "INR");

                String email = extras.getString("email");
                // Trace: a null email gives false here, so put runs with null and no prefill.email
                // key is kept. An email of '  ' gives true, and the prefill is skipped.
                boolean isEmailBlank = email != null && StringsKt.isBlank(email); // a null value does not count as blank
                if (!isEmailBlank) {
                    options.put("prefill.email", extras.getString("email"));
                }

                String mobile = extras.getString("mobile");
                boolean isContactBlank = mobile != null && StringsKt.isBlank(mobile); // a null value does not count as blank
                // Only an empty or whitespace-only mobile fails here. A null mobile takes the else
                // branch, and put with null leaves prefill.contact unset.
                if (isContactBlank) {
                    finishWithError("Phone is Missing");
                    Unit unit = Unit.INSTANCE;
                } else {
                    options.put("prefill.contact", extras.getString("mobile"));
                }

            } catch (Exception e) {
                // The options set before the exception are still returned.
                Log.e(TAG, "Error in starting Razorpay Checkout", e);
            }
        }
        return options;
    }

    private final void finishWithError(String message) {
        // Posting defers setResult and finish until the current call has returned.
        handler.post(() -> finishWithMessage(message, this));
    }

    private static final void finishWithMessage(String message, RazorPayGatewayActivity razorPayGatewayActivity) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        // 0 is Activity.RESULT_CANCELED, and the caller reads the reason from the 'message' extra.
        razorPayGatewayActivity.setResult(0, intent);
        razorPayGatewayActivity.finish();
    }

    private final void startCheckout() {
        Checkout.preload(getApplicationContext());
        final Checkout co = new Checkout();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Unit unit = null;
            if (unit == null) {
                finishWithError("Problem in parsing data");
            }
        } else {
            String merchantKey = extras.getString("merchantKey");
            // A null key is not blank, so it reaches setKeyID as null. Only an empty or
            // whitespace-only key stops here.
            boolean isMerchantKeyBlank = merchantKey != null && StringsKt.isBlank(merchantKey); // a null value does not count as blank
            if (isMerchantKeyBlank) {
                finishWithError("MerchantKey is Missing");
            } else {
                co.setKeyID(extras.getString("merchantKey"));
            }

            // The SDK reports the outcome back through this activity's PaymentResultListener
            // methods.
            co.open(this, buildCheckoutOptions());
            Unit unit2 = Unit.INSTANCE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("i m here11:=");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        startCheckout();
    }

    @Override
    public void onPaymentError(int code, String errorMessage) {
        System.out.println("i m here:=" + errorMessage);
        // The SDK's error text becomes the 'message' extra, and the numeric code is not passed on.
        finishWithError(errorMessage);
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {

        // Reports the payment, then finishes with RESULT_OK straight after the call returns. No
        // listener is given, so the update request's reply is not seen here.
        PaymentService m_paymentService = new PaymentService();
        // the listener argument is left at its default value
        PaymentService.requestRazorpay$default(m_paymentService, buildResponseJson(razorpayPaymentId), null, 2, null);

        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
