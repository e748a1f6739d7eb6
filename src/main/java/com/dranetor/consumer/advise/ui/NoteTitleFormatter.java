/*
 * Maps one advice note to its title as text so that note titles can be joined into a single
 * string. The shared instance avoids creating a new object for each join.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoteTitleFormatter extends Lambda<CharSequence> implements Function1<AdviseDetailsResponse.Note, CharSequence> {
    public static final NoteTitleFormatter instance = new NoteTitleFormatter();

    NoteTitleFormatter() {
        // The 1 is the function's arity: it takes one argument.
        super(1);
    }

    @Override
    public final CharSequence invoke(AdviseDetailsResponse.Note note) {
        Intrinsics.checkNotNullParameter(note, "it");
        return note.title.toString();
    }
}
