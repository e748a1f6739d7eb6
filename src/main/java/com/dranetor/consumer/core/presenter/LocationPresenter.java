/*
 * Ties a LocationFetcher to address lookup. The presenter passes itself as the fetcher's callback,
 * so after startLocationUpdates connects the fetcher, a found position becomes a
 * "latitude,longitude" query, is sent as an address search, and the result reaches the
 * LocationListener. fetchAddress runs the same search for a position the caller supplies, but
 * reports to a separate GeocodeListener through ReverseGeocodeCallback. Fetcher errors and a
 * failed location are forwarded as well, and each forward is skipped when the listener is null.
 */
package com.dranetor.consumer.core.presenter;

import android.content.Context;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.LatLongInfo;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.AddressSearchRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.request2.LocationFetcher;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LocationPresenter implements LocationFetcher.LocationCallback {
  private final LocationPresenter.LocationListener listener;
  private final LocationFetcher locationHelper;

  /**
   * The fetcher is built with this presenter as its callback, so its results arrive in
   * onLocationFound, onLocationFailed and onError below. The listener may be null.
   */
  public LocationPresenter(Context context, LocationPresenter.LocationListener listener) {
     Intrinsics.checkNotNullParameter(context, "context");
     this.listener = listener;
     this.locationHelper = new LocationFetcher(context, this);
  }

  /**
   * Searches for the address at a position the fetcher found. For example, latitude 12.5 and
   * longitude 77.25 give the query "12.5,77.25". A non-empty result goes to onAddressesFound, an
   * empty one to onNoAddressFound, and request errors to onError.
   */
  private final void geocode(LatLongInfo latLongInfo) {
     StringBuilder query = new StringBuilder();
     query.append(latLongInfo.getLatitude());
     query.append(',');
     query.append(latLongInfo.getLongitude());
     AddressSearchRequest request = new AddressSearchRequest(query.toString(), (BaseRequest.Listener)(new BaseRequest.Listener<List<? extends Address>>() {
        @Override
        public void onError(ResponseException error) {
           Intrinsics.checkNotNullParameter(error, "error");
           LocationPresenter.LocationListener locationListener = LocationPresenter.this.listener;
           if (locationListener != null) {
              locationListener.onError(error);
           }

        }

        @Override
        public void onSuccess(List<? extends Address> locationList) {
           Intrinsics.checkNotNullParameter(locationList, "locationList");
           LocationPresenter.LocationListener locationListener = LocationPresenter.this.listener;
           if (locationListener != null) {
              // The ^ true inverts isEmpty(), so this branch runs when at least one address came
              // back.
              if (locationList.isEmpty() ^ true) {
                 locationListener.onAddressesFound(locationList);
              } else {
                 locationListener.onNoAddressFound();
              }
           }

        }
     }));
     request.addToRequestQueue();
  }

  /**
   * Builds the same query format as geocode, but results go to the given GeocodeListener. An empty
   * list is reported there as an error rather than through a separate callback.
   */
  public final void fetchAddress(LatLongInfo latLongInfo, LocationPresenter.GeocodeListener geocodeListener) {
     Intrinsics.checkNotNullParameter(latLongInfo, "latLongInfo");
     StringBuilder query = new StringBuilder();
     query.append(latLongInfo.getLatitude());
     query.append(',');
     query.append(latLongInfo.getLongitude());
     AddressSearchRequest request = new AddressSearchRequest(query.toString(), (BaseRequest.Listener)(new ReverseGeocodeCallback(geocodeListener)));
     request.addToRequestQueue();
  }

  @Override
  public void onError(ResponseException error) {
     Intrinsics.checkNotNullParameter(error, "error");
     LocationPresenter.LocationListener locationListener = this.listener;
     if (locationListener != null) {
        locationListener.onError(error);
     }

  }

  /**
   * The fetcher could not get a position, which reaches the listener as onLocationLost.
   */
  @Override
  public void onLocationFailed() {
     LocationPresenter.LocationListener locationListener = this.listener;
     if (locationListener != null) {
        locationListener.onLocationLost();
     }

  }

  @Override
  public void onLocationFound(LatLongInfo latLongInfo) {
     Intrinsics.checkNotNullParameter(latLongInfo, "latLongInfo");
     this.geocode(latLongInfo);
  }

  public final void setLocationEnabled(boolean enabled) {
     this.locationHelper.resumeOrFallback(enabled);
  }

  public final void startLocationUpdates() {
     // Connects the helper's client.
     this.locationHelper.connect();
  }

  public final void stopLocationUpdates() {
     this.locationHelper.stopUpdates();
  }

  public interface GeocodeListener {
     void onAddress(List<? extends Address> addresses);

     void onError(ResponseException error);
  }

  public interface LocationListener {
     void onLocationLost();

     void onError(ResponseException error);

     void onAddressesFound(List<? extends Address> addresses);

     void onNoAddressFound();
  }
}
