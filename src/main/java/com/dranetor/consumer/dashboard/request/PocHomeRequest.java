/*
 * Posts a JSON body to the POC home endpoint, expects a NewDashboard, and forwards the outcome to
 * an optional listener.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.dashboard.model.NewDashboard;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class PocHomeRequest extends BaseRequest<NewDashboard> {

  private final BaseRequest.Listener<NewDashboard> callback;

  /**
   * The callback may be null. In that case both the success and the error of this request are
   * discarded without notice.
   */
  public PocHomeRequest(@NonNull String body, @Nullable BaseRequest.Listener<NewDashboard> callback) {
    super(
        "dashboard/poc/home",
        1,
        body,
        new TypeToken<NewDashboard>() {}.getType(),
        PocHomeRequest.class.getSimpleName());
    this.callback = callback;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(@NonNull NewDashboard response) {
    // This null check is what lets the callback be nullable. Without it, a request built with a
    // null callback would throw when it completes.
    if (callback != null) callback.onSuccess(response);
  }

  @Override
  public void onError(@NonNull ResponseException exception) {
    if (callback != null) callback.onError(exception);
  }
}
