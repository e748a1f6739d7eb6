/*
 * Binds a note entry into the base list's title and text views, with the title made visible on
 * every bind. The note lines are joined with newlines, skipping notes whose title is null; when
 * none remain the text view is hidden.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;

import com.dranetor.consumer.advise.model.NewNoteDetailsResponse;

/**
 * Advice notes: each entry's title (or name) over its note lines, one per line.
 */
public final class NoteListAdapter extends BaseListAdapter<NewNoteDetailsResponse.NoteDetails> {

    @Override
    public void bindItem(NewNoteDetailsResponse.NoteDetails item, BaseViewHolder viewHolder, int position) {
        viewHolder.getTitleView().setVisibility(View.VISIBLE);
        viewHolder.getTitleView().setText(item.title != null ? item.title : item.name);
        StringBuilder lines = new StringBuilder();
        if (item.noteList != null) {
            for (NewNoteDetailsResponse.Note note : item.noteList) {
                // Skipped notes leave no blank line, so titles A, null, B give two lines.
                if (note.title == null) continue;
                if (lines.length() > 0) lines.append('\n');
                lines.append(note.title);
            }
        }
        viewHolder.getTextView().setVisibility(lines.length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.getTextView().setText(lines);
    }
}
