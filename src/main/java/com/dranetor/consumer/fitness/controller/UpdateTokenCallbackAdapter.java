/*
 * Bridges BaseRequest.Listener to UpdateTokenListener, passing results through unchanged. Unlike
 * SummaryCallbackAdapter there is no null check, so a null listener throws NullPointerException
 * when the first callback arrives.
 */
package com.dranetor.consumer.fitness.controller;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fitness.controller.FitnessDeviceController.UpdateTokenListener;

public final class UpdateTokenCallbackAdapter implements BaseRequest.Listener<ResponseStatus> {
  final UpdateTokenListener listener;

  UpdateTokenCallbackAdapter(UpdateTokenListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(ResponseStatus response) {
    listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    listener.onError(exception);
  }
}
