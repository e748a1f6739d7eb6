/*
 * Sends the approval decision for a doctor's advice order as a JSON body and returns the server's
 * ResponseStatus. ConfirmationAdapter wraps the listener when AdviseRepository.confirmAdvise
 * creates this request.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class UpdateDoctorAdviceApprovalRequest extends BaseRequest<ResponseStatus> {

    private final Listener<ResponseStatus> listener;

    public UpdateDoctorAdviceApprovalRequest(@NonNull String body,
                                             @NonNull Listener<ResponseStatus> listener) {
        // Unlike the other requests in this package, this super call passes two integers before
        // the body. Their meaning is defined by BaseRequest, so keep both when changing the
        // endpoint.
        super("consumercontroller/updateapprovalofdoctoradviceorder", 1, 1,
            body,
            new TypeToken<ResponseStatus>() {
            }.getType(), UpdateDoctorAdviceApprovalRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull ResponseStatus response) {
        // The listener is used without a null check; confirmAdvise always supplies a
        // ConfirmationAdapter, so it is never null on that path.
        listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        listener.onError(exception);
    }

}
