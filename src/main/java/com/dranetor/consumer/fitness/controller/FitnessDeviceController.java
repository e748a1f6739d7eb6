/*
 * Entry point for fitness-device calls: each method builds a request, wraps the caller's listener
 * in an adapter that satisfies BaseRequest.Listener, and queues it. Both methods return
 * immediately; the outcome reaches the listener later through onSuccess or onError.
 */
package com.dranetor.consumer.fitness.controller;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.device.model.FitnessDeviceToken;
import com.dranetor.consumer.device.model.SummaryDashboard;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fitness.request.FitnessDataRequest;
import com.dranetor.consumer.fitness.request.UpdateDeviceTokenRequest;

import com.google.gson.Gson;

public final class FitnessDeviceController extends BaseService {

  public void fetchSummary(final String profileId, final int fitnessDeviceTypeId, final SummaryListener listener) {
    // The profile and device type end up in the request URL query.
    FitnessDataRequest fitnessDataRequest = new FitnessDataRequest(profileId,
        fitnessDeviceTypeId, new SummaryCallbackAdapter(listener));
    fitnessDataRequest.addToRequestQueue();
  }

  public void updateDeviceToken(final FitnessDeviceToken fitnessDeviceToken, final UpdateTokenListener listener) {
    // The token object is sent as a Gson-serialised JSON string body.
    String json = new Gson().toJson(fitnessDeviceToken);
    UpdateTokenCallbackAdapter callback = new UpdateTokenCallbackAdapter(listener);
    UpdateDeviceTokenRequest deviceTokenRequest = new UpdateDeviceTokenRequest(json, callback);
    deviceTokenRequest.addToRequestQueue();
  }

  /**
   * Caller-facing callbacks; the adapters forward BaseRequest results to them unchanged.
   */
  public interface SummaryListener {
    void onSuccess(SummaryDashboard summary);

    void onError(ResponseException exception);
  }

  public interface UpdateTokenListener {
    void onSuccess(ResponseStatus response);

    void onError(ResponseException exception);
  }
}
