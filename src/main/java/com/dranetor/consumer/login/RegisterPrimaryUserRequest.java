/*
 * An AccountInfoRequest bound to account/registerPrimaryUser, sharing the parent's handling of the
 * AccountInfoResponse reply and of errors.
 */
package com.dranetor.consumer.login;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.account.model.AccountInfoResponse;

public final class RegisterPrimaryUserRequest extends AccountInfoRequest {

    public RegisterPrimaryUserRequest(String body, OnAccountInfoListener listener) {
        super(
                "account/registerPrimaryUser",
                body,
                new TypeToken<AccountInfoResponse>() {
                }.getType(),
                listener
        );
    }
}
