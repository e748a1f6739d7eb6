/*
 * Fetches product details for a request body the caller builds, from
 * "product/getlistproductdetails". Parsing and delivery to the listener are left to the shared
 * product list request.
 */
package com.dranetor.consumer.product.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductListByBodyRequest extends ProductListRequest {
    public ProductListByBodyRequest(String body, BaseRequest.Listener<List<ProductDetails>> listener) {
        super("product/getlistproductdetails", com.android.volley.Request.Method.POST, 1, body, listener);
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "mOnGetProductListListener");
    }
}
