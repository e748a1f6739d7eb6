/*
 * Fetches the list of privilege card benefits for one card type and relays the parsed list, or the
 * error, to the listener given at construction.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.PrivilegeCardDetails;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.Locale;

public final class PrivilegeCardBenefitsRequest extends BaseRequest<List<PrivilegeCardDetails>> {

    private final Listener<List<PrivilegeCardDetails>> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public PrivilegeCardBenefitsRequest(int cardType, Listener<java.util.List<PrivilegeCardDetails>> mOnPrivilegeCardInfoListener) {
        // The Object array fills the varargs of String.format directly, so cardType 3 gives
        // type=3. The wildcard TypeToken describes a List of PrivilegeCardDetails for the base
        // request to parse into.
        super(String.format(Locale.US, "consumercontroller/getprivilegecardsbenefits?type=%d",
                new Object[]{cardType}), 1, 0, new TypeToken<java.util.List<? extends PrivilegeCardDetails>>() {}.getType(),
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
