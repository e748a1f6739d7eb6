/*
 * Requests a profile's package list for a brand and relays the parsed list of UserPackageHistory
 * entries, or the error, to the listener.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.UserPackageHistory;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.Locale;

public class UserPackageHistoryRequest2 extends BaseRequest<List<UserPackageHistory>> {
    private Listener<List<UserPackageHistory>> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * Only params[0] (brand) and params[1] (profile) are read, so the array needs at least two
     * entries and any extras are ignored. Both are inserted with %s, so the default locale does
     * not alter them; for example, {"7","12"} gives brandId=7&profileId=12.
     */
    public UserPackageHistoryRequest2(String params[], Listener<List<UserPackageHistory>> listener) {
        super(String.format(Locale.getDefault(), "hspackage/secure/getpackageslist?brandId=%s&profileId=%s", params[0], params[1])
                , 0, new TypeToken<List<UserPackageHistory>>() {}.getType(), UserPackageHistoryRequest2.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<UserPackageHistory> response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }

}
