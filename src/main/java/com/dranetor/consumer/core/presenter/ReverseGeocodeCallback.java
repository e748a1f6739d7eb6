/*
 * Delivers an address search result to a LocationPresenter.GeocodeListener on behalf of
 * fetchAddress. A non-empty list goes to onAddress. An empty list is turned into a
 * ResponseException carrying "Address not found" and sent to onError, alongside real request
 * errors. A null listener drops every outcome.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReverseGeocodeCallback implements BaseRequest.Listener<List<? extends Address>> {
  private final LocationPresenter.GeocodeListener geocodeListener;

  ReverseGeocodeCallback(LocationPresenter.GeocodeListener geocodeListener) {
     this.geocodeListener = geocodeListener;
  }

  @Override
  public void onError(ResponseException error) {
     Intrinsics.checkNotNullParameter(error, "error");
     LocationPresenter.GeocodeListener listener = this.geocodeListener;
     if (listener != null) {
        listener.onError(error);
     }

  }

  @Override
  public void onSuccess(List<? extends Address> locationList) {
     Intrinsics.checkNotNullParameter(locationList, "locationList");
     // The ^ true inverts isEmpty(), so this branch handles one or more addresses. The returns
     // only skip to the end of the method.
     if (locationList.isEmpty() ^ true) {
        LocationPresenter.GeocodeListener listener = this.geocodeListener;
        if (listener != null) {
           listener.onAddress(locationList);
           return;
        }
     } else {
        LocationPresenter.GeocodeListener listener = this.geocodeListener;
        if (listener != null) {
           listener.onError(new ResponseException("Address not found"));
           return;
        }
     }

  }
}
