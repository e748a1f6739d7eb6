/*
 * Posts a JSON body to the dashboard fetch endpoint. On success it moves the signed-in user's
 * health-score entry to the front of the list, saves the health scores and service lines to app
 * preferences, and then passes the response to the caller's listener. Errors go straight to the
 * listener.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Collections;
import java.util.Objects;

/**
 * API: getdashboard
 */
public final class DashboardFetchRequest extends BaseRequest<DashBoardResponse> {

  private final Listener<DashBoardResponse> callback;

  public DashboardFetchRequest(
      @NonNull String body, @NonNull Listener<DashBoardResponse> callback) {
    super(
        "dashboard/secure/getdashboard",
        1,
        body,
        new TypeToken<DashBoardResponse>() {}.getType(),
        DashboardFetchRequest.class.getSimpleName());
    this.callback = callback;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(@NonNull DashBoardResponse response) {
    // Stays -1 when no entry's profileId equals the stored user id, and then the order is left as
    // is. Objects.equals lets a null profileId match only a null user id. This is a swap, not a
    // shift: for entries [A, B, C] with the user at index 2, the result is [C, B, A].
    int selectedProfileIndex = -1;
    for (int index = 0; index < response.healthScoreList.size(); index++) {
      if (Objects.equals(response.healthScoreList.get(index).profileId, AppPreferences.getInstance().getUserId())) {
        selectedProfileIndex = index;
        break;
      }
    }
    // Move the current user's profile to the front
    if (selectedProfileIndex != -1) {
      Collections.swap(response.healthScoreList, 0, selectedProfileIndex);
    }
    // Saved before the callback runs, so a listener that reads preferences already sees this
    // response's data.
    AppPreferences.getInstance().setDashboardData(response.healthScoreList);
    AppPreferences.getInstance().setServiceLineData(response.serviceLineTypeList);
    callback.onSuccess(response);
  }

  @Override
  public void onError(@NonNull ResponseException exception) {
    callback.onError(exception);
  }
}
