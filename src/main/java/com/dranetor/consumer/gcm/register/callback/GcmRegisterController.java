/*
 * Registers the device key with the server. register serializes a new FCMKeyRequest to JSON and
 * sends it as a GcmRegisterRequest with this controller as listener, and the controller then
 * relays the outcome to the Callback stored by that call. All calls share the callback field, so
 * if register runs again before the first reply arrives, both replies go to the newer callback.
 */
package com.dranetor.consumer.gcm.register.callback;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.FCMKeyRequest;
import com.dranetor.consumer.gcm.register.GcmRegisterRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

public final class GcmRegisterController extends BaseService implements BaseRequest.Listener<ResponseStatus> {
    private Callback callback;

    public interface Callback {
        void onError(ResponseException responseException);

        void onSuccess(ResponseStatus responseStatus);
    }

    @Override
    public void onError(ResponseException e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Callback callback = this.callback;
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Callback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    public static void register$default(GcmRegisterController gcmRegisterController, Callback callback, int mask, Object marker) {
        // Bit 1 of the mask marks the callback as omitted, so mask 1 registers with a null
        // callback and the result is dropped.
        if ((mask & 1) != 0) {
            callback = null;
        }
        gcmRegisterController.register(callback);
    }

    public final void register(Callback callback) {
        // Stored before sending so that the reply, which comes back through onSuccess or onError,
        // can find it.
        this.callback = callback;
        String body = new Gson().toJson(new FCMKeyRequest());
        Intrinsics.checkNotNullExpressionValue(body, "body");
        new GcmRegisterRequest(body, this).addToRequestQueue();
    }
}
