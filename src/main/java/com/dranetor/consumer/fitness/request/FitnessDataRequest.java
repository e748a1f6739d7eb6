/*
 * Request for a profile's fitness summary from one device type; the base class runs it and calls
 * onSuccess or onError, and both forward to the listener given at construction.
 */
package com.dranetor.consumer.fitness.request;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.device.model.SummaryDashboard;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.reflect.TypeToken;

public final class FitnessDataRequest extends BaseRequest<SummaryDashboard> {
  private final BaseRequest.Listener<SummaryDashboard> listener;

  public FitnessDataRequest(final String profileId, final int fitnessDeviceTypeId, final BaseRequest.Listener<SummaryDashboard> mOnSubmitDeviceSummaryListener) {
    // Example: profileId "p7" and device type 3 give
    // fitnessdevice/secure/fitnessdata?profileId=p7&deviceTypeId=3; the TypeToken passes
    // SummaryDashboard as the response type, and the class's simple name is the last argument.
    super(String.format("fitnessdevice/secure/fitnessdata?profileId=%s&deviceTypeId=%s", profileId, fitnessDeviceTypeId),
        0, new TypeToken<SummaryDashboard>() {
        }.getType(), FitnessDataRequest.class.getSimpleName());
    listener = mOnSubmitDeviceSummaryListener;
  }

  @Override
  protected int getTimeOut() {
    // Returns 10000 as this request's timeout in place of the base class value.
    return 10000;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(final SummaryDashboard response) {
    listener.onSuccess(response);
  }

  @Override
  public void onError(final ResponseException exception) {
    listener.onError(exception);
  }

}
