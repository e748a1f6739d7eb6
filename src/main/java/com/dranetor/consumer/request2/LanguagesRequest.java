/*
 * Asks for the available languages with a GET request and passes the parsed list to the listener.
 * A list is not a ResponseStatus, so BaseRequest treats any non-null parsed list as status 200.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.LanguagePreference;

import java.util.List;
import java.util.Locale;

/**
 * Language Request class
 */
public class LanguagesRequest extends BaseRequest<List<LanguagePreference>> {
    private Listener<List<LanguagePreference>> listener;

    public LanguagesRequest(String[] uriParam, Listener<List<LanguagePreference>> listener) {
        // uriParam needs at least two entries, for filteredLanguages and i18nLanguages.
        super(String.format(Locale.getDefault(), "userprofile/getlanguages?filteredLanguages=%s&i18nLanguages=%s",
                uriParam[0], uriParam[1]), 0, new com.google.gson.reflect.TypeToken<List<LanguagePreference>>() {
        }.getType(), LanguagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(List<LanguagePreference> languagePreferences) {
        // The listener is not null-checked here or in onError.
        listener.onSuccess(languagePreferences);
    }

    @Override
    public void onError(ResponseException responseException) {
        listener.onError(responseException);
    }
}
