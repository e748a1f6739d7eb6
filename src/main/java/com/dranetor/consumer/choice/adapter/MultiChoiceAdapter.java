/*
 * Shows a list of choices as check boxes and lets any number be checked at once. setChoices
 * supplies the list and marks each entry unchecked in selectedMap, which holds each Choice's
 * checked state across rebinding. A tap on a row or its box toggles that choice and rebuilds the
 * list of checked ids. It then passes that list to the listener and redraws every row so the boxes
 * match the map.
 */
package com.dranetor.consumer.choice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.phr.model.PHRModule.Choice;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MultiChoiceAdapter extends RecyclerView.Adapter<MultiChoiceAdapter.CheckBoxViewHolder> {

    private List<? extends Choice> choices = new ArrayList<>();
    /**
     * Keys are the Choice objects themselves, so lookups follow how Choice defines equality, and
     * entries from an earlier setChoices call are not removed.
     */
    private final HashMap<Choice, Boolean> selectedMap = new HashMap<>();
    /**
     * This one list is reused across taps and handed to the listener as is, so a receiver that
     * keeps the reference sees it cleared and refilled on the next tap.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ResultCallback<List<String>> listener;

    @Override
    public int getItemCount() {
        return choices == null ? 0 : choices.size();
    }

    @Override
    public void onBindViewHolder(CheckBoxViewHolder holder, int position) {
        holder.bind(choices.get(position));
    }

    @Override
    public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_rating_check_box, parent, false);
        return new CheckBoxViewHolder(view);
    }

    public final class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(Choice choice) {
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_check_box)).setText(choice.option);
            // Example: with choices A (id a) and B (id b), tapping A reports [a]. Tapping B then
            // reports a and b in HashMap iteration order, not display order. Tapping A again
            // reports [b].
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps on a row whose adapter position is NO_POSITION, such as one being removed,
                // are ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIds.clear();
                if (choices != null) {
                    boolean currentlySelected = Boolean.TRUE.equals(selectedMap.get(choices.get(position)));
                    selectedMap.put(choices.get(position), !currentlySelected);
                    // collect the ids of every choice that is now checked
                    for (Map.Entry<Choice, Boolean> entry : selectedMap.entrySet()) {
                        if (entry.getValue()) {
                            selectedIds.add(entry.getKey().id);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(selectedIds);
                    }
                    // Every row is redrawn because a box's checked state is only set in bind.
                    notifyDataSetChanged();
                }
            });
            ((CheckBox) itemView.findViewById(com.dranetor.consumer.R.id.check_box)).setOnClickListener(v -> itemView.performClick());
            // A choice with no entry in selectedMap shows as unchecked.
            boolean selected = Boolean.TRUE.equals(selectedMap.get(choices.get(getAdapterPosition())));
            ((CheckBox) itemView.findViewById(com.dranetor.consumer.R.id.check_box)).setChecked(selected);
        }
    }

    /**
     * The list is stored by reference and must not be null, since it is iterated; each of its
     * choices is reset to unchecked.
     */
    public final void setChoices(List<? extends Choice> list) {
        this.choices = list;
        for (Choice choice : list) {
            selectedMap.put(choice, false);
        }
    }

    public final void setListener(ResultCallback<List<String>> listener) {
        this.listener = listener;
    }
}
