package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;

import h.y.b.Function1;
import h.y.c.Intrinsics;
import h.y.c.Lambda;

/**
 * Maps a note to its title for joining; a note with a null title throws.
 */
final class NoteTitleFormatter extends Lambda<CharSequence> implements Function1<AdviseDetailsResponse.Note, CharSequence> {
    public static final NoteTitleFormatter instance = new NoteTitleFormatter();

    NoteTitleFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(AdviseDetailsResponse.Note note) {
        Intrinsics.f(note, "it");
        return note.title.toString();
    }
}
