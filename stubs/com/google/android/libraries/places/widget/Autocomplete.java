// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry serves
// here. Only what the app reads back from the place picker's result.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

/** The place picker screen's result. */
public final class Autocomplete {
    /** The extra of the result intent that holds the picked {@link Place}. */
    public static final String EXTRA_PLACE = "places/selected_place";

    private Autocomplete() {
    }

    /** The place in a result intent of the picker. */
    public static Place getPlaceFromIntent(Intent intent) {
        Place place = intent.getParcelableExtra(EXTRA_PLACE);
        if (place == null) {
            throw new IllegalArgumentException("Intent expected to contain a Place, but doesn't.");
        }
        return place;
    }
}
