/*
 * Requests a single package by its numeric id and hands the PackageResponse or ResponseException
 * straight to the stored listener.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Locale;

public class PackageByIdRequest extends BaseRequest<PackageResponse> {

    private Listener<PackageResponse> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public PackageByIdRequest(long packageId, Listener<PackageResponse> listener) {
        // Locale.US keeps %d in ASCII digits whatever the device locale, so packageId 42 always
        // yields packageId=42. The anonymous TypeToken subclass captures PackageResponse as the
        // type the base request parses into.
        super(String.format(Locale.US,"hspackage/getpackagebasedonpackageid?packageId=%d", packageId)
                , 1, 0, new TypeToken<PackageResponse>() {}.getType(), PackageByIdRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void onSuccess(PackageResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }
}
