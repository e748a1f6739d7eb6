/*
 * A selectable language with name, locale and id; Gson skips the transient isChecked UI flag.
 */
package com.dranetor.consumer.model;

public class LanguagePreference {
    public static final String LANGUAGE_NAME_ENGLISH = "English";
    public static final long LANGUAGE_ID_ENGLISH = 5;
    public String name;
    public String locale;
    public long id;

    public transient boolean isChecked;

    public LanguagePreference() {
    }

    /**
     * Builds a pre-checked entry, e.g. (LANGUAGE_ID_ENGLISH, LANGUAGE_NAME_ENGLISH); locale stays
     * null.
     */
    public LanguagePreference(long id, String name) {
        this.id = id;
        this.name = name;
        isChecked = true;
    }
}
