// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves. A billing
// service: no payment is ever made here; a transaction ends cancelled unless a test has set the
// answer with PaytmPGService.setTestResponse.
package com.paytm.pgsdk;

/** A client certificate for the gateway; the app passes none. */
public class PaytmClientCertificate {
}
