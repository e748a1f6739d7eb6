/*
 * Requests the top-selling products for a category within a start and end range. It builds the
 * query URL and leaves parsing and delivery to the shared product list request.
 */
package com.dranetor.consumer.product.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class TopSellingProductsRequest extends ProductListRequest {
    public TopSellingProductsRequest(long categoryId, int startingRange, int endingRange, BaseRequest.Listener<List<ProductDetails>> listener) {
        super(buildUrl(categoryId, startingRange, endingRange), com.android.volley.Request.Method.POST, 0, null, listener);
        Intrinsics.checkNotNullParameter(listener, "mOnGetProductListListener");
    }

    /**
     * Example: categoryId 12, startingRange 0 and endingRange 20 give
     * "product/gettopsellingproducts?categoryId=12&startingRange=0&endingRang=20". The range
     * values are passed through without checks.
     */
    private static String buildUrl(long categoryId, int startingRange, int endingRange) {
        // Numbers are written with Locale.US, so the query carries ASCII digits in any device locale.
        String format = String.format(Locale.US, "product/gettopsellingproducts?categoryId=%d&startingRange=%d&endingRang=%d", Arrays.copyOf(new Object[]{Long.valueOf(categoryId), Integer.valueOf(startingRange), Integer.valueOf(endingRange)}, 3));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }
}
