/*
 * Holds its own copy of the SimpleObject rows and a set of selected positions. Each bind colours
 * both texts with the subclass's colour, bolds header rows, and marks the row view selected when
 * its position is in the set. A click on a non-header row updates the set and then rebinds every
 * row so the selection redraws. setItems and clearItems both empty the selection, because its
 * positions refer to the old rows.
 */
package com.dranetor.consumer.adapter4;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.SimpleObject;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of two texts side by side, a header row in bold; a tap selects a row (with multiSelect,
 * taps add to and remove from the selection, otherwise a tap replaces it). Subclasses choose the
 * text colour.
 */
public abstract class AppointmentSelectionAdapter extends RecyclerView.Adapter<AppointmentSelectionAdapter.SelectionViewHolder> {

    private final boolean multiSelect;
    private final List<SimpleObject> items = new ArrayList<>();
    /**
     * Holds positions, not items, so they only stay meaningful while the rows are unchanged; that
     * is why every change to the items clears them.
     */
    private final Set<Integer> selected = new HashSet<>();

    public AppointmentSelectionAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    protected abstract int getTextColorResId();

    /**
     * Copies the list, so later changes to the caller's list do not reach the rows; null leaves
     * the adapter empty.
     */
    public final void setItems(List<SimpleObject> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    public final void clearItems() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectionViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_text_selection));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
        holder.bind(items.get(position), selected.contains(position));
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        public SelectionViewHolder(View itemView) {
            super(itemView);
        }

        void bind(SimpleObject item, boolean isSelected) {
            TextView text1 = itemView.findViewById(R.id.textview_text1);
            TextView text2 = itemView.findViewById(R.id.textview_text2);
            // The colour resource is resolved against the row's own context on every bind.
            int color = ContextCompat.getColor(itemView.getContext(), getTextColorResId());
            text1.setText(item.getText1());
            text2.setText(item.getText2());
            text1.setTextColor(color);
            text2.setTextColor(color);
            // Header rows are bold, and the click handler below never selects them.
            int style = item.isHeader() ? Typeface.BOLD : Typeface.NORMAL;
            text1.setTypeface(null, style);
            text2.setTypeface(null, style);
            // setSelected sets the view's selected state, which the row's drawables can reflect.
            itemView.setSelected(isSelected);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is -1, so position < 0 skips a row that is being removed.
                if (position < 0 || items.get(position).isHeader()) {
                    return;
                }
                if (multiSelect) {
                    // remove returns false when the position was not selected, so one call both
                    // tests and toggles: tapping row 2 twice adds it and then removes it.
                    if (!selected.remove(position)) {
                        selected.add(position);
                    }
                } else {
                    // Clearing first means that tapping row 4 after row 2 leaves only row 4
                    // selected.
                    selected.clear();
                    selected.add(position);
                }
                // Every row rebinds, because in single-select mode the previously selected row
                // changes too.
                notifyDataSetChanged();
            });
        }
    }
}
