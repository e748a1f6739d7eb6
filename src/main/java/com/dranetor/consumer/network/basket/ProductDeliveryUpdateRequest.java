/*
 * Sends a delivery update body to the product delivery endpoint via DeliveryUpdateRequest.
 */
package com.dranetor.consumer.network.basket;

import com.dranetor.consumer.ResponseStatus;

public class ProductDeliveryUpdateRequest extends DeliveryUpdateRequest {

    public ProductDeliveryUpdateRequest(String body, Listener<ResponseStatus> listener) {
        super("product/secure/updateproductdeliveries", body, listener);
    }
}
