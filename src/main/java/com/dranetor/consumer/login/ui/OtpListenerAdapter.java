/*
 * Adapts the OTP request listener to LoginPresenter.OtpCallback, turning success into onOtpSent
 * and failure into onOtpError. A null callback is accepted and both results are then ignored.
 */
package com.dranetor.consumer.login.ui;

import com.dranetor.consumer.account.model.OTPResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

final class OtpListenerAdapter implements BaseRequest.Listener<OTPResponse> {

    final LoginPresenter.OtpCallback callback;

    OtpListenerAdapter(LoginPresenter.OtpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        // Without this check a presenter given a null OtpCallback would throw when the reply
        // arrives.
        if (callback != null)
            callback.onOtpError(exception);
    }

    @Override
    public void onSuccess(OTPResponse response) {
        if (callback != null)
            callback.onOtpSent(response);
    }
}
