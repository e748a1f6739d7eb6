/*
 * Request carrying a profile id and its list of language preferences.
 */
package com.dranetor.consumer.profile.model;

import com.dranetor.consumer.model.LanguagePreference;

import java.util.List;

public class UpdateLanguagePreferenceRequest {

    public String profileId;
    public List<LanguagePreference> languagePreferenceList;
}
