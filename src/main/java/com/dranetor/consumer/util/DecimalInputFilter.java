/*
 * Limits a text field to a decimal number by checking each edit against a regular expression built
 * once from the two digit limits. Android calls filter before applying an edit; the method
 * rebuilds the text the edit would leave and either accepts the edit or drops it.
 */
package com.dranetor.consumer.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only when the resulting text is a decimal number with at most digitsBefore
 * digits before the point and digitsAfter digits after it.
 */
public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalInputFilter(int digitsBefore, int digitsAfter) {
        // Both parts may be empty, so "", ".", ".5" and "12." all match; with limits 3 and 2,
        // "123.45" passes and "12.345" does not.
        pattern = Pattern.compile("[0-9]{0," + digitsBefore + "}(\\.[0-9]{0," + digitsAfter + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Joins the kept text before the edit, the inserted text and the kept text after it, which
        // gives the field's content as it would be after the edit.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed, while "" throws away the inserted text.
        return pattern.matcher(result).matches() ? null : "";
    }
}
