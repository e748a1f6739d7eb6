/*
 * Supplies the per-item transform for the language list join, mapping a Doctor.IdName to its name;
 * the shared INSTANCE is passed to joinToString.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.hsservices.doctor.model.Doctor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LanguageNameMapper extends Lambda<CharSequence> implements Function1<Doctor.IdName, CharSequence> {
    public static final LanguageNameMapper INSTANCE = new LanguageNameMapper();

    LanguageNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Doctor.IdName idName) {
        String str = idName.name;
        // A null name fails here with an exception rather than being joined as text.
        Intrinsics.checkNotNullExpressionValue(str, "it.name");
        return str;
    }
}
