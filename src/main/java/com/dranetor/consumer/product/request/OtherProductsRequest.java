/*
 * Requests a product list for a category id and product id pair by building a query URL and
 * passing it to the shared product list request, which delivers the results to the listener.
 */
package com.dranetor.consumer.product.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class OtherProductsRequest extends ProductListRequest {
    public OtherProductsRequest(long categoryId, long productId, BaseRequest.Listener<List<ProductDetails>> listener) {
        super(buildUrl(categoryId, productId), com.android.volley.Request.Method.POST, 0, null, listener);
        Intrinsics.checkNotNullParameter(listener, "mOnGetProductListListener");
    }

    /**
     * Example: categoryId 4 and productId 91 give
     * "dietadvice/getotherproductlist?categoryId=4&productId=91". %s on a boxed Long prints the
     * plain decimal value, and negatives keep their minus sign.
     */
    private static String buildUrl(long categoryId, long productId) {
        String format = String.format("dietadvice/getotherproductlist?categoryId=%s&productId=%s", Arrays.copyOf(new Object[]{Long.valueOf(categoryId), Long.valueOf(productId)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        String url = String.format(format, Arrays.copyOf(new Object[0], 0));
        Intrinsics.checkNotNullExpressionValue(url, "format(format, *args)");
        return url;
    }
}
