/*
 * Lists precaution notes in a RecyclerView, each row showing only a note's title. The notes list
 * is held by reference from setNotes, and both the row count and binding treat a null list as
 * having no rows.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Class that show the list of precaution
 */
public final class PrecautionAdapter extends RecyclerView.Adapter<PrecautionAdapter.PrecautionViewHolder> {

    private List<? extends AdviseDetailsResponse.Note> notes;

    public final void setNotes(List<? extends AdviseDetailsResponse.Note> notes) {
        this.notes = notes;
    }

    @Override
    public PrecautionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrecautionViewHolder(
                UIExtensionsKt.inflateLayout(parent, R.layout.item_diagnostic_precaution));
    }

    @Override
    public void onBindViewHolder(PrecautionViewHolder holder, int position) {
        List<? extends AdviseDetailsResponse.Note> notes = this.notes;
        // Skips binding when notes is null; because getItemCount returns zero in that case, this
        // branch is not normally reached.
        if (notes != null) {
            holder.bind(notes.get(position));
        }
    }

    @Override
    public int getItemCount() {
        List<? extends AdviseDetailsResponse.Note> notes = this.notes;
        return notes == null ? 0 : notes.size();
    }

    public final class PrecautionViewHolder extends RecyclerView.ViewHolder {
        public PrecautionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the title field is displayed; any other content of the note is left out of this
         * row.
         */
        public final void bind(AdviseDetailsResponse.Note note) {
            ((TextView) itemView.findViewById(R.id.textView_precaution_details)).setText(note.title);
        }
    }
}
