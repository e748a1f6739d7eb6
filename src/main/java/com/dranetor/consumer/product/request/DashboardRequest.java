/*
 * Fetches the home dashboard for a pincode and cart item type and passes the parsed response or
 * the error to a listener the caller supplies. The constructor builds the relative URL and hands
 * it to the base request together with a Gson type token for the response, then stores the
 * listener. onSuccess and onError forward whatever the base request delivers to that listener
 * unchanged.
 */
package com.dranetor.consumer.product.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class DashboardRequest extends BaseRequest<NewDashboardResponse> {
    /**
     * Set once in the constructor after a non-null check that throws on null, so both callbacks
     * always have a listener to call.
     */
    private Listener<NewDashboardResponse> listener;

    public DashboardRequest(String pincode, int cartItemType, Listener<NewDashboardResponse> listener) {
        super(buildUrl(pincode, cartItemType), 0, new TypeToken<NewDashboardResponse>() {
        }.getType(), DashboardRequest.class.getSimpleName());
        Intrinsics.checkNotNullParameter(listener, "mOnGetProductDashBoardListener");
        this.listener = listener;
    }

    /**
     * Example: pincode "500001" and cartItemType 2 give
     * "dashboard/portal/home?pinCode=500001&cartItemType=2". A null pincode throws before any
     * formatting.
     */
    private static String buildUrl(String pincode, int cartItemType) {
        Intrinsics.checkNotNullParameter(pincode, "pincode");
        String format = String.format("dashboard/portal/home?pinCode=%s&cartItemType=%s", Arrays.copyOf(new Object[]{pincode, Integer.valueOf(cartItemType)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        String url = String.format(format, Arrays.copyOf(new Object[0], 0));
        Intrinsics.checkNotNullExpressionValue(url, "format(format, *args)");
        return url;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.listener.onError(responseException);
    }

    @Override
    public void onSuccess(NewDashboardResponse newDashboardResponse) {
        Intrinsics.checkNotNullParameter(newDashboardResponse, "response");
        this.listener.onSuccess(newDashboardResponse);
    }
}
