// Stand-in for the Places SDK (com.google.android.libraries.places), which no registry serves
// here. Only what the app uses to open the place picker and read back its result.
package com.google.android.libraries.places.widget.model;

/** How the place picker is shown. */
public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
