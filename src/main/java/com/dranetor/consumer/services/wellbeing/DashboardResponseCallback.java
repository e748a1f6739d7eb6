/*
 * Maps the dashboard request's reply onto a HealthServicesRepository.DashboardCallback, splitting
 * a successful reply into items or empty, and passing errors through.
 */
package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Converts dashboard response callbacks into repository level notifications.
*/
public final class DashboardResponseCallback implements BaseRequest.Listener<NewDashboardResponse> {
    /**
     * Used without a null check; fetchDashboard checks it is non-null first.
     */
    final HealthServicesRepository.DashboardCallback callback;

    DashboardResponseCallback(HealthServicesRepository.DashboardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull NewDashboardResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Only a null advertisement list counts as empty; an empty but non-null list still goes to
        // onDashboardItems.
        List<NewDashboardItem> items = response.getAdvertisementUrlList();
        if (items != null) {
            callback.onDashboardItems(items);
        } else {
            callback.onDashboardEmpty();
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        callback.onDashboardError(exception);
    }
}
