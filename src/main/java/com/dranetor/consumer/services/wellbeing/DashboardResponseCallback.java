package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.error.ResponseException;

import h.y.c.i_2;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Converts dashboard response callbacks into repository level notifications.
*/
public final class DashboardResponseCallback implements BaseRequest.Listener<NewDashboardResponse> {
    /**
     * Called without a null check; fetchDashboard asserts the listener is non-null before building
     * this.
     */
    final HealthServicesRepository.DashboardCallback callback;

    DashboardResponseCallback(HealthServicesRepository.DashboardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NotNull NewDashboardResponse response) {
        i_2.f(response, "response");
        List<NewDashboardItem> items = response.getAdvertisementUrlList();
        // Only a null list counts as empty here; an empty list still goes to onDashboardItems.
        if (items != null) {
            callback.onDashboardItems(items);
        } else {
            callback.onDashboardEmpty();
        }
    }

    /**
     * Errors go straight to the callback.
     */
    @Override
    public void onFailure(@NotNull ResponseException exception) {
        i_2.f(exception, "exception");
        callback.onDashboardError(exception);
    }
}
