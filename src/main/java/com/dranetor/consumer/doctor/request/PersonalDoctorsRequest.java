/*
 * Builds the getpersonaldoctors URL from two params and passes the parsed UserPackageHistory list,
 * or the error, straight to the listener. Unlike its siblings it uses the four-argument
 * BaseRequest constructor. As the last argument it passes a TAG constant it does not declare
 * itself.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.UserPackageHistory;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

/**
 * Response Models = UserPackageHistory
 * Fetches the personal doctors for the given brand id and profile id.
 */
public class PersonalDoctorsRequest extends BaseRequest<List<UserPackageHistory>> {

    /**
     * Must be non-null, since both callbacks call it without a check.
     */
    private BaseRequest.Listener<List<UserPackageHistory>> listener;

    public PersonalDoctorsRequest(String[] params, BaseRequest.Listener<List<UserPackageHistory>> listener) {
        // params[0] is the brand id and params[1] the profile id; {"b1","p2"} gives
        // brandid=b1&profileId=p2.
        super(String.format("hspackage/secure/getpersonaldoctors?brandid=%s&profileId=%s",
                params[0], params[1]), 0, new TypeToken<List<UserPackageHistory>>() {}.getType(), TAG);
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<UserPackageHistory> list) {
        this.listener.onSuccess(list);
    }

    @Override
    public void onError(ResponseException exception) {
        this.listener.onError(exception);
    }

}
