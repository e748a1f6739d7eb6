/*
 * Sends a delivery update body to the pharmacy delivery endpoint through the shared
 * DeliveryUpdateRequest flow.
 */
package com.dranetor.consumer.network.basket;

import com.dranetor.consumer.ResponseStatus;

public class PharmacyDeliveryUpdateRequest extends DeliveryUpdateRequest {

    public PharmacyDeliveryUpdateRequest(String body, Listener<ResponseStatus> listener) {
        super("pharmacydelivery/secure/updatepharmacydeliveries", body, listener);
    }
}
