/*
 * Adapts BaseRequest results for advice details to one of two callback styles: the repository's
 * callback or the advice service's. Each constructor fills exactly one field and leaves the other
 * null, so in practice only one branch of each handler runs.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.net.HttpURLConnection;

public final class AdviseDetailsAdapter implements BaseRequest.Listener<AdviseDetailsResponse> {
    /**
     * This field is non-null only when the instance was built by the repository constructor;
     * fetchAdviseDetails uses that constructor.
     */
    final AdviseRepository.AdviseDetailsCallback callback;

    /**
     * Set instead of callback by the symptom advice service; every error code goes to its
     * onFailure, none is handled separately.
     */
    final AdviseService.AdviseDetailsCallback serviceCallback;

    AdviseDetailsAdapter(AdviseRepository.AdviseDetailsCallback callback) {
        this.callback = callback;
        this.serviceCallback = null;
    }

    AdviseDetailsAdapter(AdviseService.AdviseDetailsCallback callback) {
        this.callback = null;
        this.serviceCallback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException error) {
        AdviseService.AdviseDetailsCallback serviceCallback = this.serviceCallback;
        if (serviceCallback != null) {
            serviceCallback.onFailure(error);
        }
        if (null != callback) {
            // An HTTP 405 from the server goes to onMethodNotAllowed with the error message,
            // instead of the generic onError.
            if (error.getErrorCode() == HttpURLConnection.HTTP_BAD_METHOD) {
                callback.onMethodNotAllowed(error.getMessage());
                // The return keeps a 405 from reaching onError as well, so the repository callback
                // gets exactly one notification per failure.
                return;
            }
            callback.onError(error);
        }
    }

    @Override
    public void onSuccess(@NonNull AdviseDetailsResponse response) {
        AdviseService.AdviseDetailsCallback serviceCallback = this.serviceCallback;
        if (serviceCallback != null) {
            serviceCallback.onSuccess(response);
        }
        if (null != callback)
            callback.onSuccess(response);
    }
}
