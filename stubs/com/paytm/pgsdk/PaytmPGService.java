// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves. A billing
// service: no payment is ever made here; a transaction ends cancelled unless a test has set the
// answer with PaytmPGService.setTestResponse.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The gateway service. Starting a transaction opens no gateway: the callback hears
 * onBackPressedCancelTransaction, as when the user leaves the payment page, unless a test has set
 * the response bundle the gateway would send (then onTransactionResponse gets it, once).
 */
public class PaytmPGService {
    private static Bundle testResponse;

    private final String host;
    private PaytmOrder order;

    private PaytmPGService(String host) {
        this.host = host;
    }

    /** The service of the test (staging) gateway. */
    public static PaytmPGService getStagingService() {
        return new PaytmPGService("staging");
    }

    /** The service of the live gateway at the given host ("" for the default one). */
    public static PaytmPGService getProductionService(String host) {
        return new PaytmPGService(host);
    }

    /** For tests: the response the next transaction ends with (STATUS, TXNID, ...), or null. */
    public static void setTestResponse(Bundle response) {
        testResponse = response;
    }

    /**
     * The certificate argument is ignored here, unlike the Paytm SDK, which keeps it with the
     * order for the gateway.
     */
    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * Does nothing here; in the Paytm SDK this turns on the SDK's debug logging.
     */
    public void enableLog(Context context) {
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParametersToPGServer,
            final PaytmPaymentTransactionCallback callback) {
        final Bundle response = testResponse;
        testResponse = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response != null) {
                callback.onTransactionResponse(response);
            } else {
                callback.onBackPressedCancelTransaction();
            }
        });
    }
}
