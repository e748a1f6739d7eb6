/*
 * A GetOtpRequest fixed to the account/loginOTP endpoint, leaving only the JSON body and the
 * listener to the caller.
 */
package com.dranetor.consumer.login;

import com.dranetor.consumer.account.model.OTPResponse;
import com.dranetor.consumer.request2.BaseRequest;

public final class LoginOtpRequest extends GetOtpRequest {

    public LoginOtpRequest(String body, BaseRequest.Listener<OTPResponse> listener) {
        super("account/loginOTP", body, listener);
    }
}
