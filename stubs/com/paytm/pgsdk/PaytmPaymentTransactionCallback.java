// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves. A billing
// service: no payment is ever made here; a transaction ends cancelled unless a test has set the
// answer with PaytmPGService.setTestResponse.
package com.paytm.pgsdk;

import android.os.Bundle;

/** How a transaction ended. */
public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
