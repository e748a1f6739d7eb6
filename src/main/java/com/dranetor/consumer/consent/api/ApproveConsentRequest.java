/*
 * Request that approves a patient consent: the given JSON body is sent with method code 1 to the
 * approval endpoint and the reply is parsed as a PatientConsent. The result and any error are both
 * passed straight to the optional callback with no other work, and a null callback drops them.
 */
package com.dranetor.consumer.consent.api;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.PatientConsent;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApproveConsentRequest extends BaseRequest<PatientConsent> {

    private final Listener<PatientConsent> callback;

    public ApproveConsentRequest(@NotNull String jsonBody,
                                 @Nullable Listener<PatientConsent> callback) {
        // The class's simple name is the last constructor argument, as in the other requests here.
        super("consent/secure/approve/consent",
                1,
                jsonBody, PatientConsent.class, ApproveConsentRequest.class.getSimpleName());
        this.callback = callback;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(@NotNull PatientConsent response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (this.callback != null) {
            this.callback.onSuccess(response);
        }
    }

    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }
}
