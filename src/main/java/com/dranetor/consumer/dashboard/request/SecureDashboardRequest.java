/*
 * Dashboard request used by DashboardManager for logged-in users. It fixes the path to the secure
 * v2 dashboard endpoint and leaves request and callback handling to DashboardRequest.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;

import com.dranetor.consumer.dashboard.model.NewDashboard;

public final class SecureDashboardRequest extends DashboardRequest {

  private Listener<NewDashboard> callback2;

  public SecureDashboardRequest(
      @NonNull String body, @NonNull Listener<NewDashboard> onGetNewDashboardDataOperation) {
    super("dashboard/secure/v2/dashboard", body, onGetNewDashboardDataOperation);
    this.callback2 = onGetNewDashboardDataOperation;
  }
}
