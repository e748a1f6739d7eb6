/*
 * An AccountInfoRequest bound to account/loginthroughOTP, so a successful OTP login follows the
 * parent's preference-saving or primary-user path.
 */
package com.dranetor.consumer.login;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.account.model.AccountInfoResponse;

public final class LoginThroughOtpRequest extends AccountInfoRequest {

    public LoginThroughOtpRequest(String body, OnAccountInfoListener listener) {
        super(
                "account/loginthroughOTP",
                body,
                new TypeToken<AccountInfoResponse>() {
                }.getType(),
                listener
        );
    }
}
