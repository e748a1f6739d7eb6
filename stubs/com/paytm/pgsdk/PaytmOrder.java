// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which no registry serves. A billing
// service: no payment is ever made here; a transaction ends cancelled unless a test has set the
// answer with PaytmPGService.setTestResponse.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/** The order parameters of one transaction (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...). */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
