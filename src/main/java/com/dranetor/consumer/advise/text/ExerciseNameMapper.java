/*
 * Kotlin one-argument function that joinExerciseNames hands to joinToString to turn each exercise
 * into its name. It throws when the exercise or its name is null, so a single such entry makes the
 * whole join fail.
 */
package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExerciseNameMapper extends Lambda<CharSequence> implements Function1<PhysicalAdviceDetailsResponse.Exercise, CharSequence> {
    public static final ExerciseNameMapper INSTANCE = new ExerciseNameMapper();

    ExerciseNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(PhysicalAdviceDetailsResponse.Exercise it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String str = it.name;
        Intrinsics.checkNotNullExpressionValue(str, "it.name");
        return str;
    }
}
