/*
 * Shows a row of integer rating values where one value at a time is highlighted. Selection lives
 * in selectedMap, keyed by the rating value rather than by position, so equal values in the list
 * highlight together. A tap clears every value, marks the tapped one, reports its adapter position
 * to the listener and redraws all rows. bind then picks the highlighted or plain background and
 * text colour from the map.
 */
package com.dranetor.consumer.choice.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingViewHolder> {

    private List<Integer> values;
    /**
     * The map stays empty until the first tap, so no value starts highlighted, and setValues does
     * not reset it.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    private ResultCallback<Integer> listener;

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int position) {
        holder.bind(values.get(position));
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_single_rating_textview));
    }

    public final class RatingViewHolder extends RecyclerView.ViewHolder {

        public RatingViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint({"NotifyDataSetChanged", "ResourceType", "UseCompatLoadingForDrawables"})
        public final void bind(int value) {
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview)).setText(String.valueOf(value));
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (values != null) {
                    for (int option : values) {
                        selectedMap.put(option, false);
                    }
                    // Every value was just reset to false, so currentlySelected is always false
                    // here and the tapped value always ends up selected; tapping the highlighted
                    // value again keeps it highlighted. Example: with values 1 to 5, tapping the
                    // third row marks 3 as true and the listener gets 2.
                    boolean currentlySelected = Boolean.TRUE.equals(selectedMap.get(values.get(getAdapterPosition())));
                    selectedMap.put(values.get(getAdapterPosition()), !currentlySelected);

                    // the listener receives the clicked position, not the rating value
                    if (listener != null) {
                        listener.onResult(getAdapterPosition());
                    }
                    // All rows are redrawn so the value highlighted before loses its highlight.
                    notifyDataSetChanged();
                }
            });
            // Objects.equals treats a value with no map entry as not selected.
            if (Objects.equals(selectedMap.get(value), true)) {
                itemView.setBackground(AppActions.getDrawable(itemView.getContext(), R.drawable.background_blue_border_white_background));
                ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_secondary));
            } else {
                ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_black));
                itemView.setBackground(AppActions.getDrawable(itemView.getContext(), R.color.color_primary));
            }
        }
    }

    /**
     * The list is stored by reference without notifying RecyclerView, and a null list gives zero
     * items.
     */
    public final void setValues(List<Integer> list) {
        this.values = list;
    }

    public final void setListener(ResultCallback<Integer> listener) {
        this.listener = listener;
    }
}
