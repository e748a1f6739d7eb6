/*
 * A static helper that asks the input method service to hide the keyboard attached to a view's
 * window.
 */
package com.dranetor.consumer.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    /**
     * No instances can be created; the class only holds the static method.
     */
    private KeyboardUtils() {
    }

    /** Hides the keyboard shown for the view's window; nothing happens without a context or view. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService can return null, so a null manager is skipped rather than used.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
