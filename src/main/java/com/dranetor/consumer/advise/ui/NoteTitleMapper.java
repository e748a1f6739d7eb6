/*
 * Maps a note to its title for the joinToString call that builds the note text in
 * MedicationAdviceFragment; the single shared INSTANCE is used there.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoteTitleMapper extends Lambda<CharSequence> implements Function1<AdviseDetailsResponse.Note, CharSequence>
{
    public static final NoteTitleMapper INSTANCE;
    
    static {
        INSTANCE = new NoteTitleMapper();
    }
    
    NoteTitleMapper() {
        // Arity 1, since the function takes one note.
        super(1);
    }
    
    @Override
    public final CharSequence invoke(final AdviseDetailsResponse.Note note) {
        final String title = note.title;
        return title;
    }
}
