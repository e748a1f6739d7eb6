/*
 * Relays the ResponseStatus or error from UpdateDoctorAdviceApprovalRequest to the repository's
 * ConfirmationCallback. A null callback silently drops both outcomes.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class ConfirmationAdapter implements BaseRequest.Listener<ResponseStatus> {
    final AdviseRepository.ConfirmationCallback callback;

    ConfirmationAdapter(AdviseRepository.ConfirmationCallback callback) {
        this.callback=callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        // The exception is passed on as a ResponseException, which matches ConfirmationCallback's
        // narrower parameter type.
        if (null != callback)
            callback.onError(exception);
    }

    @Override
    public void onSuccess(@NonNull ResponseStatus response) {
        if (null != callback)
            callback.onSuccess(response);
    }
}
