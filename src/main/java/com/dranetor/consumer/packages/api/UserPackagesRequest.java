/*
 * Requests package lists from three different endpoints, chosen by which constructor is called,
 * and forwards the parsed list or error to an optional listener. Each constructor reads
 * AppPreferences while it runs, so the brand, poc and user values are the ones current when the
 * request is built, not when it is sent.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.List;
import java.util.Locale;

public final class UserPackagesRequest extends BaseRequest<List<PackageResponse>> {

    /**
     * May be null; the callbacks check it before use, unlike the other requests in this package.
     */
    private BaseRequest.Listener<List<PackageResponse>> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    // Fetch packages by package type (profile specific list).
    public UserPackagesRequest(int packageType, BaseRequest.Listener<java.util.List<PackageResponse>> listener) {
        // A logged-out user is sent as profileId=0. brandId uses %d, so getPocBrandId must return
        // an integral type, or String.format throws IllegalFormatConversionException.
        super(String.format(Locale.US, "hspackage/userpackageslist?profileId=%s&brandId=%d&packageSubType=%s",
                new Object[]{AppPreferences.getInstance().isLoggedIn() ? AppPreferences.getInstance().getUserId() : Integer.valueOf(0),
                        AppPreferences.getInstance().getPocBrandId(), packageType}),
                0, new TypeToken<java.util.List<? extends com.dranetor.consumer.packages.model.PackageResponse>>() {
        }.getType(), com.dranetor.consumer.packages.api.UserPackagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Fetch packages linked to a specific doctor and service.
     * @param serviceId The service ID.
     * @param doctorId The doctor ID.
     */
    public UserPackagesRequest(long serviceId, long doctorId, long brandId, BaseRequest.Listener<java.util.List<PackageResponse>> listener) {
        // Takes the brand as an argument instead of from preferences, while pocId is still read
        // from AppPreferences.
        super(String.format(Locale.US, "hspackage/getpackagelistbasedondoctorservice?serviceId=%d&doctorId=%d&brandId=%d&pocId=%d",
                new Object[]{serviceId, doctorId, brandId, AppPreferences.getInstance().getPocId()}), 0, new TypeToken<java.util.List<? extends PackageResponse>>() {}.getType(), UserPackagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    public UserPackagesRequest(long categoryId, BaseRequest.Listener<java.util.List<PackageResponse>> listener) {
        super(String.format(Locale.US, "hspackage/getpackagebasedoncategoryid?categoryId=%d&brandId=%d",
                new Object[]{categoryId, AppPreferences.getInstance().getPocBrandId()}), 1, 0,
                new TypeToken<java.util.List<? extends PackageResponse>>() {}.getType(),
                UserPackagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<PackageResponse> response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(com.dranetor.consumer.error.ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
