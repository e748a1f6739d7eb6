/*
 * Turns a LanguagePreference into its name field as a Kotlin one-argument function, so
 * joinToString can build a readable list of language names from preference objects.
 */
package com.dranetor.consumer.address.ui;

import com.dranetor.consumer.model.LanguagePreference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LanguageNameTransform extends Lambda<CharSequence> implements Function1<LanguagePreference, CharSequence> {
    public static final LanguageNameTransform INSTANCE = new LanguageNameTransform();

    LanguageNameTransform() {
        super(1);
    }

    @Override
    public final CharSequence invoke(LanguagePreference it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A null name fails the check on the next line with an exception instead of being
        // returned.
        String name = it.name;
        Intrinsics.checkNotNullExpressionValue(name, "it.name");
        return name;
    }
}
