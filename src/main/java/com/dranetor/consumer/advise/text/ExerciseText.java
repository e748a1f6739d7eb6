/*
 * Text and image helpers for physical advice exercises. joinExerciseNames lists names one per line
 * through ExerciseNameMapper. buildImageUrl derives an image address from the exercise's url by
 * inserting the DisplayDensity.screenWidthBucket() value before the last dot, and falls back to
 * ImageUrls.exerciseVideoUrl when the exercise or its url is null.
 */
package com.dranetor.consumer.advise.text;

import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse;
import com.dranetor.consumer.constants.DisplayDensity;
import com.dranetor.consumer.constants.ImageUrls;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;

public final class ExerciseText {

    /** Exercise names joined by newline; "" when null. */
    public static String joinExerciseNames(List<? extends PhysicalAdviceDetailsResponse.Exercise> list) {
        return list == null ? "" : CollectionsKt.joinToString(list, "\n", "", "", -1, "...",
                ExerciseNameMapper.INSTANCE);
    }

    /** Builds the exercise image URL; falls back to the default URL when the exercise has none. */
    public static String buildImageUrl(PhysicalAdviceDetailsResponse.Exercise exercise) {
        String url = null;
        if (exercise != null) {
            String base = exercise.url;
            if (base != null) {
                url = insertApiKey(base);
            }
        }
        return url == null ? ImageUrls.exerciseVideoUrl : url;
    }

    private static String insertApiKey(String baseUrl) {
        if (baseUrl == null) {
            return null;
        }
        // Searches backwards from the end, case-sensitively; e.g. for "a/b.png" the index is 3,
        // and the bucket text goes just before ".png".
        int index = StringsKt.lastIndexOf(baseUrl, ".", StringsKt.getLastIndex(baseUrl), false);
        // No dot (-1) or a leading dot (0) leaves the url unchanged.
        if (index <= 0) {
            return baseUrl;
        }
        StringBuilder builder = new StringBuilder(baseUrl);
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String apiKey = String.format("%s",
                Arrays.copyOf(new Object[]{DisplayDensity.screenWidthBucket()}, 1));
        Intrinsics.checkNotNullExpressionValue(apiKey, "format(format, *args)");
        builder.insert(index, apiKey);
        return builder.toString();
    }
}
