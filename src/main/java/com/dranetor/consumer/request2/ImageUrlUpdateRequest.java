/*
 * Posts the given JSON body to the update-image-URL endpoint on server type 1 and passes the
 * parsed ResponseStatus to the listener. BaseRequest calls onSuccess only for status 200 or 201.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;

/**
 * Request for updating the Image Url.
 */
public class ImageUrlUpdateRequest extends BaseRequest<ResponseStatus> {
    private Listener<ResponseStatus> listener;

    public ImageUrlUpdateRequest(String params,Listener<ResponseStatus> listener) {
        // Arguments are server type 1, method 1 (POST) and params as the request body, which is
        // also the text that gets signed.
        super("commoncontroller/secure/updateimageurl", 1,
                1, params,
                new com.google.gson.reflect.TypeToken<ResponseStatus>() {
                }.getType(), ImageUrlUpdateRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Adds this request to the request queue.
     */
    public void send() {
        // Same behaviour as addToRequestQueue, under a different name.
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        if (listener != null) {
            listener.onSuccess(responseStatus);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
