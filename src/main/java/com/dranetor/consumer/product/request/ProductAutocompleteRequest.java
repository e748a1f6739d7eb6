/*
 * Sends an autocomplete body to the "productautocomplete" endpoint through the shared pharmacy
 * list request, reusing its Pharmacy parsing and its filter on price and product id.
 */
package com.dranetor.consumer.product.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.Pharmacy;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductAutocompleteRequest extends PharmacyListRequest {
    public ProductAutocompleteRequest(String body, BaseRequest.Listener<List<Pharmacy>> listener) {
        super("productautocomplete", body, listener);
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "listener");
    }
}
