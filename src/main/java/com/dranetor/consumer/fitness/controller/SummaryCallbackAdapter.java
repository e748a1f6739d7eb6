/*
 * Bridges BaseRequest.Listener to SummaryListener, passing each result through unchanged. A null
 * listener is allowed: callbacks are then dropped silently. The constructor is package-private, so
 * only classes in this package can create it.
 */
package com.dranetor.consumer.fitness.controller;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.device.model.SummaryDashboard;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fitness.controller.FitnessDeviceController.SummaryListener;

public final class SummaryCallbackAdapter implements BaseRequest.Listener<SummaryDashboard> {
  final SummaryListener listener;

  SummaryCallbackAdapter(SummaryListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(SummaryDashboard response) {
    if (listener != null) {
      listener.onSuccess(response);
    }
  }

  @Override
  public void onError(ResponseException exception) {
    if (listener != null) {
      listener.onError(exception);
    }
  }
}
