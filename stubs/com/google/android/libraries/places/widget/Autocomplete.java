// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry serves
// here. Only what the app reads back from the place picker's result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** The place picker screen's result. */
public final class Autocomplete {
    /** The extra of the result intent that holds the picked {@link Place}. */
    public static final String EXTRA_PLACE = "places/selected_place";

    private Autocomplete() {
    }

    /** Builds the intent that opens the place picker ({@link AutocompleteActivity}). */
    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra("places/mode", mode.name())
                    .putStringArrayListExtra("places/fields", fieldNames);
        }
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
