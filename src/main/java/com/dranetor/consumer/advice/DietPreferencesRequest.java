/*
 * Fetches the diet preference list for one profile and passes the parsed list, or the error, to
 * the listener.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.DietPreferenceItem;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class DietPreferencesRequest extends BaseRequest<List<DietPreferenceItem>> {
    private final BaseRequest.Listener<List<DietPreferenceItem>> callback;

    /**
     * The url argument becomes the profileId value and is put into the query unencoded, so a value
     * such as "p 1" reaches the path with its space.
     */
    public DietPreferencesRequest(String url, BaseRequest.Listener<List<DietPreferenceItem>> listener) {
        super(String.format("dietadvice/secure/getdietpreferences?profileId=%s", Arrays.copyOf(new Object[]{url}, 1)), 0, new TypeToken<List<? extends DietPreferenceItem>>() {
        }.getType(), DietPreferencesRequest.class.getSimpleName());
        // These checks follow the super call, so a null url is first formatted as "null" and only
        // then throws.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<DietPreferenceItem> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        this.callback.onSuccess(list);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
