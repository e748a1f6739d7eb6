/*
 * Maps a DisplayDescription to its title, using an empty string when the title is null, so that
 * joining the titles never inserts the text "null". CheckupAdapter uses the shared INSTANCE to
 * join detail titles.
 */
package com.dranetor.consumer.category.adapter;

import com.dranetor.consumer.product.model.DisplayDescription;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DescriptionTitle extends Lambda<CharSequence> implements Function1<DisplayDescription, CharSequence> {
    public static final DescriptionTitle INSTANCE = new DescriptionTitle();

    DescriptionTitle() {
        super(1);
    }

    @Override
    public final CharSequence invoke(DisplayDescription it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String title = it.getTitle();
        return title == null ? "" : title;
    }
}
