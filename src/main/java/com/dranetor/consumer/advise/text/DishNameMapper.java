/*
 * Kotlin one-argument function that joinDishNames hands to joinToString to turn each dish into its
 * name. It throws when the dish or its name is null, so one such entry fails the whole join.
 */
package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DishNameMapper extends Lambda<CharSequence> implements Function1<DietAdviceDetailsResponse.Dish, CharSequence> {
    public static final DishNameMapper INSTANCE = new DishNameMapper();

    DishNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(DietAdviceDetailsResponse.Dish it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String str = it.name;
        Intrinsics.checkNotNullExpressionValue(str, "it.name");
        return str;
    }
}
