/*
 * Dashboard request whose endpoint path comes from the caller. It posts the JSON body, expects a
 * NewDashboard, and forwards success and error unchanged to the listener. The secure and public
 * dashboard requests are thin subclasses that pass a fixed path.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.dashboard.model.NewDashboard;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public class DashboardRequest extends BaseRequest<NewDashboard> {

  private final Listener<NewDashboard> callback;

  public DashboardRequest(
      @NonNull String uri, @NonNull String body, @NonNull Listener<NewDashboard> callback) {
    super(
        uri,
        1,
        body,
        new TypeToken<NewDashboard>() {}.getType(),
        SecureDashboardRequest.class.getSimpleName());
    this.callback = callback;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(@NonNull NewDashboard response) {
    callback.onSuccess(response);
  }

  @Override
  public void onError(@NonNull ResponseException exception) {
    callback.onError(exception);
  }
}
