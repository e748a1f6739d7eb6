/*
 * Copies the symptom list in setItems and redraws everything. Each row shows the title, or the
 * name when the title is null. Each holder sets its click listener once, when created, and looks
 * up the symptom by the holder's current adapter position at tap time. A recycled row therefore
 * reports the symptom it shows now.
 */
package com.dranetor.consumer.advise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.SymptomBaseResponse;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptoms the checker starts from, by title; a tap hands the symptom to the click listener.
 */
public final class SymptomListAdapter extends RecyclerView.Adapter<SymptomListAdapter.SymptomViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SymptomBaseResponse response);
    }

    /**
     * The list is never null: setItems clears it and copies into it, treating a null list as
     * empty.
     */
    private final List<SymptomBaseResponse> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setItems(List<SymptomBaseResponse> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SymptomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SymptomViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_symptom, parent, false));
    }

    @Override
    public void onBindViewHolder(SymptomViewHolder holder, int position) {
        SymptomBaseResponse symptom = items.get(position);
        // A symptom whose title and name are both null shows empty text.
        holder.titleView.setText(symptom.title != null ? symptom.title : symptom.name);
    }

    final class SymptomViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        SymptomViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview_symptom_name);
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // Taps made before a listener is set, or while the row has no position, are
                // dropped.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(items.get(position));
                }
            });
        }
    }
}
