/*
 * Binds one spinner row per entry of the shared selections list and keeps that list in step with
 * the user's picks. Each holder builds its own ArrayAdapter over the same options when it is
 * created. Binding sets the label and moves the spinner to the stored index while the holder's
 * binding flag is raised. The selection listener checks that flag and writes an index back into
 * the list only when the flag is down.
 */
package com.dranetor.consumer.reminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per medicine timing, each a spinner over the time options (index = position in the
 * options array). The selections list is the caller's own: a pick writes the chosen index into it,
 * and its size is the number of rows.
 */
public final class TimingSpinnerAdapter extends RecyclerView.Adapter<TimingSpinnerAdapter.TimingViewHolder> {

    private final Context context;
    private final String[] timeOptions;
    /**
     * Starts empty so that getItemCount works before setSelections is called. setSelections stores
     * the given list itself, not a copy.
     */
    private List<Integer> selections = new ArrayList<>();

    public TimingSpinnerAdapter(Context context, String[] timeOptions) {
        this.context = context;
        this.timeOptions = timeOptions;
    }

    public void setSelections(List<Integer> selections) {
        this.selections = selections;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selections.size();
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timing_spinner, parent, false));
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        // Labels are one-based, so position 0 shows "1.".
        holder.labelView.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        // Raised so the listener skips any selection event fired while the stored index is
        // applied.
        holder.binding = true;
        int selected = selections.get(position);
        // An index outside the options, such as -1, leaves the spinner's current selection
        // unchanged.
        if (selected >= 0 && selected < timeOptions.length) {
            // Passing false turns off the animation of the change.
            holder.spinner.setSelection(selected, false);
        }
        holder.binding = false;
    }

    final class TimingViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;
        final Spinner spinner;
        boolean binding;

        TimingViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.textview_timing_label);
            spinner = itemView.findViewById(R.id.spinner_timing);
            ArrayAdapter<String> options = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, timeOptions);
            options.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(options);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    int position = getAdapterPosition();
                    // The size check covers a list shrunk by setSelections before this row has
                    // been bound again.
                    if (!binding && position != RecyclerView.NO_POSITION && position < selections.size()) {
                        selections.set(position, index);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
