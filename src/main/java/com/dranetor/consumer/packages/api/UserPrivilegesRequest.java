/*
 * Fetches the privilege benefits attached to one profile and relays the parsed list of
 * PrivilegeCardDetails, or the error, to the listener.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.PrivilegeCardDetails;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.Locale;

public final class UserPrivilegesRequest extends BaseRequest<List<PrivilegeCardDetails>> {

    private final Listener<List<PrivilegeCardDetails>> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public UserPrivilegesRequest(String profileId, Listener<java.util.List<PrivilegeCardDetails>> mOnPrivilegeCardInfoListener) {
        // The profile id is inserted with %s, so a null profileId becomes profileId=null and the
        // default locale has no effect. The response parses into the same list type as the
        // card-benefits request.
        super(String.format(Locale.getDefault(), "basketcontroller/getuserprivilegesbenefits?profileId=%s",
                new Object[]{profileId}), 1, 0, new TypeToken<java.util.List<? extends PrivilegeCardDetails>>() {}.getType(),
                PrivilegeCardBenefitsRequest.class.getSimpleName());
        this.listener = mOnPrivilegeCardInfoListener;
    }

    @Override
    public void onSuccess(List<PrivilegeCardDetails> response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }
}
