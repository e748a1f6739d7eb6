/*
 * Hosts a Paytm SDK transaction and returns its outcome to the caller as an activity result.
 * onCreate reads the launching intent's extras, which buildParams turns into Paytm parameter
 * names. It then picks a staging or production service and starts the transaction with this
 * activity as callback. SDK error callbacks go through finishWithError, which posts a finish with
 * result 0 and a message extra. onTransactionResponse instead finishes with result -1 and an
 * isSuccess flag, first handing successful responses to PaymentService as JSON, in the extras
 * PaytmPayment.onPaymentResult reads.
 */
package com.dranetor.consumer.paytm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dranetor.consumer.core.presenter.PaymentService;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaytmGatewayActivity extends Activity implements PaytmPaymentTransactionCallback {
    /**
     * Created on the thread that constructs the activity, so posted finishes run on that thread's
     * message loop after the current call returns.
     */
    private final Handler handler;

    public PaytmGatewayActivity() {
        new LinkedHashMap<>();
        this.handler = new Handler();
    }

    /**
     * Copies each extra into a JSONObject by key, and a null bundle gives "{}". A value that
     * JSONObject.put rejects, such as a non-finite double, is skipped so the rest still serialize.
     */
    private final String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle != null ? bundle.keySet() : null;
        if (keys != null) {
            for (String key : keys) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    // entries that cannot be converted are skipped
                }
            }
        }

        String result = json.toString();
        return result;
    }

    // A value counts as missing only when present but blank; an absent key is sent as "".
    private final HashMap<String, String> buildParams() {
        // Maps caller keys to Paytm names, for example merchantKey to MID and surl to
        // CALLBACK_URL. A failed check only posts a finish and the method carries on, so the
        // returned map simply lacks that field.
        HashMap<String, String> paytmParams = new HashMap<>();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String merchantKey = bundle.getString("merchantKey");
            if (merchantKey != null && StringsKt.isBlank(merchantKey)) {
                finishWithError("MerchantKey is Missing");
            } else {
                String value = bundle.getString("merchantKey");
                paytmParams.put("MID", value == null ? "" : value);
            }

            String orderId = bundle.getString("orderId");
            if (orderId != null && StringsKt.isBlank(orderId)) {
                finishWithError("ORDER ID is Missing");
            } else {
                String value = bundle.getString("orderId");
                paytmParams.put("ORDER_ID", value == null ? "" : value);
            }

            String customerId = bundle.getString("customerId");
            if (customerId != null && StringsKt.isBlank(customerId)) {
                finishWithError("Customer ID is Missing");
            } else {
                String value = bundle.getString("customerId");
                paytmParams.put("CUST_ID", value == null ? "" : value);
            }

            String channelId = bundle.getString("channelId");
            if (channelId != null && StringsKt.isBlank(channelId)) {
                finishWithError("Channel ID is Missing");
            } else {
                String value = bundle.getString("channelId");
                paytmParams.put("CHANNEL_ID", value == null ? "" : value);
            }

            String amount = bundle.getString("amount");
            if (amount != null && StringsKt.isBlank(amount)) {
                finishWithError("Amount is Missing");
            } else {
                String value = bundle.getString("amount");
                paytmParams.put("TXN_AMOUNT", value == null ? "" : value);
            }

            // Website is copied without any missing check; an absent one becomes "".
            String website = bundle.getString("website");
            paytmParams.put("WEBSITE", website == null ? "" : website);

            String successUrl = bundle.getString("surl");
            if (successUrl != null && StringsKt.isBlank(successUrl)) {
                finishWithError("Success URL is Missing");
            } else {
                String value = bundle.getString("surl");
                paytmParams.put("CALLBACK_URL", value == null ? "" : value);
            }

            // Unlike the fields above, a whitespace-only hash or industryId passes this check,
            // since only length zero counts as missing.
            String hash = bundle.getString("hash");
            if (hash != null && hash.length() == 0) {
                finishWithError("Hash is Missing");
            } else {
                String value = bundle.getString("hash");
                paytmParams.put("CHECKSUMHASH", value == null ? "" : value);
            }

            String industryId = bundle.getString("industryId");
            if (industryId != null && industryId.length() == 0) {
                finishWithError("IndustryId is Missing");
            } else {
                String value = bundle.getString("industryId");
                paytmParams.put("INDUSTRY_TYPE_ID", value == null ? "" : value);
            }

            String email = bundle.getString("email");
            if (email != null && StringsKt.isBlank(email)) {
                finishWithError("Email is Missing");
            } else {
                String value = bundle.getString("email");
                paytmParams.put("EMAIL", value == null ? "" : value);
            }

            String mobile = bundle.getString("mobile");
            if (mobile != null && StringsKt.isBlank(mobile)) {
                finishWithError("Phone is Missing");
            } else {
                String value = bundle.getString("mobile");
                paytmParams.put("MOBILE_NO", value == null ? "" : value);
            }
        }

        return paytmParams;
    }

    /**
     * Posting rather than finishing at once lets a call from inside buildParams or an SDK callback
     * return first. Several calls post several finishes.
     */
    private final void finishWithError(String error) {
        final String errorResp = error;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PaytmGatewayActivity.finishWithMessage(errorResp, PaytmGatewayActivity.this);
            }
        });
    }

    /**
     * Result code 0 is Activity.RESULT_CANCELED, which PaytmPayment treats as failure, reading the
     * message extra from it.
     */
    private static final void finishWithMessage(String message, PaytmGatewayActivity activity) {
        final Intent newIntent = new Intent();
        newIntent.putExtra("message", message);
        activity.setResult(0, newIntent);
        activity.finish();
    }

    private final void startPaytmTransaction() {
        Intent intent = this.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        // Env 0 or an absent env key means staging. With no extras at all isTestMode is false, so
        // the production service is used.
        boolean isTestMode = extras != null && extras.getInt("env", 0) == 0;

        PaytmPGService service;
        if (isTestMode) {
            service = PaytmPGService.getStagingService();
        } else {
            service = PaytmPGService.getProductionService("");
        }

        // buildParams runs here, so any blank-field finish is already queued before the SDK
        // transaction starts.
        service.initialize(new PaytmOrder(buildParams()), null);
        service.enableLog(this);
        service.startPaymentTransaction(this, true, true, this);
    }

    @Override
    public void onBackPressedCancelTransaction() {
        // This and the error callbacks below all funnel into finishWithError. The caller sees
        // result 0 with the given message, which can be null if the SDK passes none.
        finishWithError("Payment has been cancelled");
    }

    @Override
    public void someUIErrorOccurred(String message) {
        finishWithError(message);
    }

    @Override
    public void networkNotAvailable() {
        finishWithError("No Netwrok.");
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String message, String failingUrl) {
        finishWithError(message);
    }

    @Override
    public void onTransactionCancel(String message, Bundle bundle) {
        finishWithError(message);
    }

    @Override
    public void clientAuthenticationFailed(String message) {
        finishWithError(message);
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        // Only a STATUS exactly equal to TXN_SUCCESS sends the response, as JSON, to a new
        // PaymentService.
        if (bundle != null && Intrinsics.areEqual(bundle.getString("STATUS"), "TXN_SUCCESS")) {
            PaymentService.requestPaytm$default(new PaymentService(), bundleToJson(bundle), null, 2, null);
        }

        final Intent newIntent = new Intent();
        // Every response finishes with RESULT_OK (-1), success or not. isSuccess is false for
        // other statuses or a null bundle, so TXN_FAILURE reaches PaytmPayment as an OK result
        // without success and is reported as cancelled.
        newIntent.putExtra("isSuccess", Intrinsics.areEqual(bundle != null ? bundle.getString("STATUS") : null, "TXN_SUCCESS"));
        this.setResult(-1, newIntent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        // Starts the transaction straight from onCreate, after the layout is set, with no user
        // action needed.
        startPaytmTransaction();
    }
}
