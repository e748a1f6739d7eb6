/*
 * Sends an autocomplete body to the "pharmacyautocomplete" endpoint through the shared pharmacy
 * list request, so its results go through the same price and product id filter before reaching the
 * listener.
 */
package com.dranetor.consumer.product.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.Pharmacy;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PharmacyAutocompleteRequest extends PharmacyListRequest {
    public PharmacyAutocompleteRequest(String body, BaseRequest.Listener<List<Pharmacy>> listener) {
        super("pharmacyautocomplete", body, listener);
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "listener");
    }
}
