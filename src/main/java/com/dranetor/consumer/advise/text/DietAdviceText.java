/*
 * Turns a diet advice's dish list into a single string with one dish name per line, using
 * DishNameMapper for each dish.
 */
package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DietAdviceText {

    /** Dish names joined by newline; "" when null. */
    public static String joinDishNames(List<? extends DietAdviceDetailsResponse.Dish> list) {
        return list == null ? "" : CollectionsKt.joinToString(list, "\n", "", "", -1, "...",
                DishNameMapper.INSTANCE);
    }
}
