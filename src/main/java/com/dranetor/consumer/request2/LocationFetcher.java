package com.dranetor.consumer.request2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.LatLongInfo;

/**
 * LocationFetcher class to fetch the current location through location updates
 * from google api.
 */
public class LocationFetcher implements
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    private Context context;
    private LocationRequest locationRequest;
    private com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private FusedLocationProviderClient fusedLocationClient;
    private com.google.android.gms.location.SettingsClient settingsClient;
    private com.google.android.gms.location.LocationCallback locationCallback;
    private Location lastLocation;
    private LocationCallback callback;



    /**
     * context must be an Activity, since it is cast for the settings client and to show the
     * resolution dialog.
     */
    public LocationFetcher(Context context,
                           LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        setupClient();
        buildLocationSettingsRequest();
    }

    /**
     * To Initialise the google client and settingsClient.
     */
    private void setupClient() {
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
        // Throws ClassCastException if context is not an Activity.
        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(((Activity) context));
        // Only builds the client when none exists; after building, this object receives connection
        // callbacks.
        if (apiClient == null) {
            com.google.android.gms.common.api.GoogleApiClient.Builder apiClientBuilder =
                    new com.google.android.gms.common.api.GoogleApiClient.Builder(context);
            apiClientBuilder.addConnectionCallbacks(this);
            apiClientBuilder.addOnConnectionFailedListener(this);
            apiClientBuilder.addApi(com.google.android.gms.location.LocationServices.API);
            apiClient = apiClientBuilder.build();
        }
        // Connects only when Play Services report 0; otherwise no connection callback ever arrives
        // and no result is reported.
        checkPlayServices();
        locationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the first location is delivered; later updates are ignored because
                // lastLocation stays set and is never cleared.
                if (lastLocation == null) {
                    lastLocation = locationResult.getLastLocation();
                    LocationFetcher.this.onLocationChanged(lastLocation);
                }
            }
        };

    }

    /**
     * To initialise the Location settings request.
     */
    private void buildLocationSettingsRequest() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        // At construction locationRequest is still null; the settings request is rebuilt in y once
        // createLocationRequest has run.
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Connects the google client when GooglePlayServices are available.
     */
    private void checkPlayServices() {
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode == 0) {
            apiClient.connect();
        }
    }

    /**
     * Set up the location request. Here, we first create a {@link LocationRequest} object,
     * which you use to store parameters for requests to the FusedLocationProviderApi. The values
     * you set in this object determine the accuracy of the request.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Interval 10000 ms, fastest interval 5000 ms, and priority 100.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(100);
    }

    /**
     * Location Settings SuccessListener to keep tracking of success response.
     *
     * @param locationSettingsResponse LocationSettingsResponse
     */
    private void onSettingsSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
        /*got the required settings for location i.e turned on GPS.
         * Now we need to fetch the location.*/
        requestLocationUpdates();
    }

    /**
     * To handle the On Failure condition of settings client.
     *
     * @param e Exception
     */
    private void handleSettingsFailure(Exception e) {
        // The exception is assumed to carry a status code; other exception types throw
        // ClassCastException.
        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
        // Status codes other than 6 and 8502 are ignored, leaving the callback never notified.
        switch (statusCode) {
            case 6:
                /*Location settings are not satisfied, but this can be fixed
                 * by showing the user a dialog.*/
                try {
                    // Show the dialog for resolving the settings.
                    com.google.android.gms.common.api.ResolvableApiException rae = (com.google.android.gms.common.api.ResolvableApiException) e;
                    // The result returns to the Activity under request code 6553, which should
                    // then call resumeOrFallback.
                    rae.startResolutionForResult(((Activity) context), 6553);
                } catch (IntentSender.SendIntentException sie) {
                    stopUpdates();
                    callback.onLocationFailed();
                }
                break;
            case 8502:
                /*Location settings are inadequate, and cannot be fixed here.
                 * We have no way to fix the settings so we don't show the dialog.*/
                stopUpdates();
                callback.onLocationFailed();
                break;
        }
    }

    /**
     * To Get the location updates form Google play service using location callback.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.myLooper());
    }


    @Override
    public void onLocationChanged(Location location) {
        // stopUpdates runs even when the location or callback is null.
        if (location != null && callback != null)
            callback.onLocationFound(new LatLongInfo(location.getLatitude(),
                    location.getLongitude()));
        stopUpdates();
    }

    /**
     * Connects the GoogleApi Client.
     */
    public void connect() {
        apiClient.connect();
    }

    /**
     * Requests location updates again, or stops and reports the failure.
     */
    public void resumeOrFallback(boolean shallResolve) {
        //if a request is initiated and location update is not called, resume the process.
        if (shallResolve) {
            // The 100 ms delay gives the settings change time to apply before updates are
            // requested again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocationUpdates();
                }
            }, 100);
        } else {
            stopUpdates();
            callback.onLocationFailed();
        }
    }

    /**
     * To stop the location updation. Has to call after the successful fetch of location.
     */
    public void stopUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        // Only a connected client is disconnected.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        stopUpdates();
        callback.onError(new ResponseException("Location: Connection Suspended"));
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        stopUpdates();
        callback.onError(new ResponseException("Location: Unable to connect"));
    }


    /**
     * Runs once connected: builds the request first so the settings check uses real parameters.
     */
    @Override
    public void onConnected(Bundle bundle) {
        /*after connected to google play service, start location updates.*/
        createLocationRequest();
        buildLocationSettingsRequest();
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(locationSettingsResponse -> onSettingsSuccess(locationSettingsResponse))
                .addOnFailureListener(e -> handleSettingsFailure(e))
                .addOnCanceledListener(() -> {});
    }

    /**
     * Listener to the inflated activity.
     */
    public interface LocationCallback {
        void onLocationFound(LatLongInfo location);

        void onError(ResponseException e);

        void onLocationFailed();
    }
}
