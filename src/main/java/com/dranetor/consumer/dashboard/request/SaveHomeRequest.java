/*
 * Posts the JSON body to the save-home endpoint, expects a ResponseStatus, and reports the outcome
 * through its own two-method listener interface instead of BaseRequest.Listener.
 */
package com.dranetor.consumer.dashboard.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class SaveHomeRequest extends BaseRequest<ResponseStatus> {

  private SaveHomeRequestListener listener;

  public SaveHomeRequest(
      @NonNull String body, @NonNull SaveHomeRequestListener onSubmitSelectedFeaturesListener) {
    super(
        "dashboard/secure/savehome",
        1,
        body,
        ResponseStatus.class,
        SaveHomeRequest.class.getCanonicalName());
    this.listener = onSubmitSelectedFeaturesListener;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(@Nullable ResponseStatus response) {
    if (response != null) listener.onSuccess2(response);
  }

  @Override
  public void onError(@Nullable ResponseException exception) {
    if (exception != null) listener.onError2(exception);
  }

  public interface SaveHomeRequestListener {
    void onSuccess2(@NonNull ResponseStatus response);

    void onError2(@NonNull ResponseException exception);
  }
}
