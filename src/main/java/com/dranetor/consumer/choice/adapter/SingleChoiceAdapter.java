/*
 * Shows a list of choices as radio buttons where at most one is checked. setChoices supplies the
 * list and marks every entry unchecked in selectedMap. A tap on a row or its button reads the
 * tapped choice's state, clears all entries, then sets the tapped one to the opposite of what it
 * was. Repeating a tap that checked a row therefore unchecks it. The listener hears the new
 * selection and every row is redrawn from the map.
 */
package com.dranetor.consumer.choice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.phr.model.PHRModule.Choice;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.RadioViewHolder> {

    private List<? extends Choice> choices = new ArrayList<>();
    /**
     * Keyed by Choice, so lookups follow Choice's equality, and entries left from an earlier list
     * stay in the map.
     */
    private final HashMap<Choice, Boolean> selectedMap = new HashMap<>();
    private ResultCallback<Choice> listener;

    @Override
    public int getItemCount() {
        return choices == null ? 0 : choices.size();
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        holder.bind(choices.get(position));
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_single_radio_button, parent, false);
        return new RadioViewHolder(view);
    }

    public final class RadioViewHolder extends RecyclerView.ViewHolder {

        public RadioViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(Choice choice) {
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_radio_button_text)).setText(choice.option);
            itemView.setOnClickListener(v -> {
                // Taps on a row whose adapter position is NO_POSITION, such as one being removed,
                // are ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (choices != null) {
                    // Read before the reset, so a click on the checked row unchecks it.
                    boolean currentlySelected = Boolean.TRUE.equals(selectedMap.get(choices.get(getAdapterPosition())));
                    // only one choice stays selected: clear all before toggling the clicked one
                    for (Choice option : choices) {
                        selectedMap.put(option, false);
                    }
                    // Example: B is checked and A is tapped, so currentlySelected is false, all
                    // entries reset, A becomes true and the listener gets A. Tapping A again gives
                    // currentlySelected true, so all reset, A stays false and the listener gets
                    // null.
                    selectedMap.put(choices.get(getAdapterPosition()), !currentlySelected);

                    if (listener != null) {
                        // The listener gets the clicked choice, or null when the click unchecks it.
                        listener.onResult(currentlySelected ? null : choices.get(getAdapterPosition()));
                    }
                    // Every row is redrawn so the previously checked button is cleared too.
                    notifyDataSetChanged();
                }
            });
            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.radio_button_single)).setOnClickListener(v -> itemView.performClick());
            // The button's state comes only from selectedMap, and a tap on the button itself is
            // forwarded to the row listener.
            boolean selected = Boolean.TRUE.equals(selectedMap.get(choices.get(getAdapterPosition())));
            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.radio_button_single)).setChecked(selected);
        }
    }

    /**
     * The list is not copied and must be non-null since it is iterated; existing entries for these
     * choices are reset to unchecked.
     */
    public final void setChoices(List<? extends Choice> list) {
        this.choices = list;
        for (Choice choice : list) {
            selectedMap.put(choice, false);
        }
    }

    public final void setListener(ResultCallback<Choice> listener) {
        this.listener = listener;
    }
}
