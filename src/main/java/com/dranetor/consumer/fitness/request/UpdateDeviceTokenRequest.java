/*
 * Sends the caller's JSON body to the device-token update endpoint and forwards the base class's
 * onSuccess or onError to the listener given at construction.
 */
package com.dranetor.consumer.fitness.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.reflect.TypeToken;

public final class UpdateDeviceTokenRequest extends BaseRequest<ResponseStatus> {
  private final BaseRequest.Listener<ResponseStatus> listener;

  public UpdateDeviceTokenRequest(final String body, final BaseRequest.Listener<ResponseStatus> mOnUpdateDeviceTokenListener) {
    // Unlike FitnessDataRequest, this passes 1 instead of 0 together with a body, and has no URL
    // parameters or timeout override.
    super("fitnessdevice/secure/updatedevicetoken",
        1, body, new TypeToken<ResponseStatus>() {
        }.getType(), UpdateDeviceTokenRequest.class.getSimpleName());
    listener = mOnUpdateDeviceTokenListener;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(final ResponseStatus response) {
    listener.onSuccess(response);
  }

  @Override
  public void onError(final ResponseException exception) {
    listener.onError(exception);
  }

}
