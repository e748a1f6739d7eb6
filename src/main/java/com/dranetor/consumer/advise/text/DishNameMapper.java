package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;

import h.y.b.Function1;
import h.y.c.Intrinsics;
import h.y.c.Lambda;

/**
 * Maps a dish to its name for joining; a null dish or null name fails the checks below.
 */
final class DishNameMapper extends Lambda<CharSequence> implements Function1<DietAdviceDetailsResponse.Dish, CharSequence> {
    public static final DishNameMapper INSTANCE = new DishNameMapper();

    DishNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(DietAdviceDetailsResponse.Dish it) {
        // Rejects a null dish before its name is read.
        Intrinsics.f(it, "it");
        String str = it.name;
        // A dish whose name is null fails here instead of being joined as "null".
        Intrinsics.e(str, "it.name");
        return str;
    }
}
