/*
 * Dashboard request used by DashboardManager when the user is not logged in. It fixes the path to
 * the public v2 dashboard endpoint and leaves all request and callback handling to
 * DashboardRequest.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;

import com.dranetor.consumer.dashboard.model.NewDashboard;

public final class PublicDashboardRequest extends DashboardRequest {

  private Listener<NewDashboard> callback3;

  public PublicDashboardRequest(
      @NonNull String body, @NonNull Listener<NewDashboard> onGetNewDashboardDataOperation) {
    super("dashboard/v2/dashboard", body, onGetNewDashboardDataOperation);
    this.callback3 = onGetNewDashboardDataOperation;
  }
}
