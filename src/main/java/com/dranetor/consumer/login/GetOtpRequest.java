/*
 * Sends a POST with a caller-built JSON body to a caller-chosen url and decodes the reply as an
 * OTPResponse. Success and failure are both forwarded unchanged to the listener given at
 * construction. Subclasses such as LoginOtpRequest fix the url.
 */
package com.dranetor.consumer.login;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.account.model.OTPResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public class GetOtpRequest extends BaseRequest<OTPResponse> {

    private final BaseRequest.Listener<OTPResponse> otpListener;

    public GetOtpRequest(String url, String body, BaseRequest.Listener<OTPResponse> mOnGetOtpListener) {
        super(
                url,
                1, // POST
                body,
                new TypeToken<OTPResponse>() {}.getType(),
                GetOtpRequest.class.getSimpleName()
        );

        otpListener = mOnGetOtpListener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(OTPResponse response) {
        // The listener is called without a null check, so callers must pass a non-null one.
        otpListener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        otpListener.onError(exception);
    }
}
