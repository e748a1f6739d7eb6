/*
 * Fetches the exercise preference list for one profile and passes the parsed list, or the error,
 * to the listener.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.ExercisePreference;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class ExercisePreferencesRequest extends BaseRequest<List<ExercisePreference>> {
    /**
     * The listener accepts a list of any ExercisePreference subtype, so the
     * List<ExercisePreference> received in onSuccess is handed over without a cast.
     */
    private final BaseRequest.Listener<List<? extends ExercisePreference>> callback;

    public ExercisePreferencesRequest(String url, BaseRequest.Listener<List<? extends ExercisePreference>> listener) {
        // The url argument fills the profileId value unencoded. The checks below run after this
        // call, so a null url is first formatted as "null".
        super(String.format("physicaladvice/secure/getexercisepreferences?profileId=%s", Arrays.copyOf(new Object[]{url}, 1)), 0, new TypeToken<List<? extends ExercisePreference>>() {
        }.getType(), ExercisePreferencesRequest.class.getSimpleName());
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<ExercisePreference> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        this.callback.onSuccess(list);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
