/*
 * Requests the home dashboard for a booking type, sub-type and pin code, and hands the parsed
 * NewDashboardResponse or the error to one listener. The path comes from the first three args, and
 * a Gson TypeToken fixes the response type.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;

public final class DashboardRequest extends BaseRequest<NewDashboardResponse> {
    /**
     * Used without a null check, so a null listener makes either callback throw a
     * NullPointerException.
     */
    private BaseRequest.Listener<NewDashboardResponse> listener;

    /**
     * args needs at least three entries, in the order booking type, sub-type, pin code; a null
     * entry is written as the text null.
     */
    public DashboardRequest(String[] args, BaseRequest.Listener<NewDashboardResponse> mOnGetProductDashBoardListener) {
        // The built path is passed through String.format once more, without arguments.
        super(String.format(String.format("dashboard/portal/home?bookingType=%s&bookingSubType=%s&pinCode=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2]}, 3)), Arrays.copyOf(new Object[0], 0)), 0, new TypeToken<NewDashboardResponse>() {
        }.getType(), DashboardRequest.class.getSimpleName());
        this.listener = mOnGetProductDashBoardListener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onError(ResponseException exception) {
        this.listener.onError(exception);
    }

    @Override
    public void onSuccess(NewDashboardResponse response) {
        this.listener.onSuccess(response);
    }
}
