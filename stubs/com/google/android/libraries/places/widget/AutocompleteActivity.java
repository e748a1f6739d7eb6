// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry serves
// here. Only what the app uses to open the place picker and read back its result.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * The place picker screen. Picking needs the Places service, which is not here, so the screen
 * closes at once as cancelled.
 */
public class AutocompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
