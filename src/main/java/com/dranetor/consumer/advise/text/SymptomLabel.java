package com.dranetor.consumer.advise.text;

import android.content.Context;

import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Symptom category label ("Primary/Second/Any" + symptom text).
 */
public final class SymptomLabel {

    /** Category label followed by the symptom; null when the category is null. */
    public static String symptomLabel(Integer category, Context context, String symptom) {
        String prefix = null;
        if (category != null) {
            // Category 0 selects the primary label, 1 the second, and any other value the
            // any-symptom label.
            int cat = category;
            String tag = context == null ? null : context.getString(cat == 0 ? R.string.lbl_primary_symptom
                    : cat == 1 ? R.string.lbl_second_symptom
                    : R.string.lbl_any_symptom);
            // A null context leaves the label null while the symptom text is still appended.
            prefix = Intrinsics.stringPlus(tag, symptom);
        }
        return prefix;
    }
}
