/*
 * Shows a single-choice list of language preferences, one row per item with its name and a radio
 * button. Selection state lives in each item's isChecked field. A row click or a radio check
 * clears isChecked on every item, sets it on the chosen one, reports that item to the optional
 * ResultCallback, and rebinds all rows so the radios match the model. Nothing shows until setItems
 * is called.
 */
package com.dranetor.consumer.language;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.LanguagePreference;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    /**
     * Held by reference, not copied, so selection writes isChecked directly into the caller's
     * objects.
     */
    private List<? extends LanguagePreference> items;
    private ResultCallback<LanguagePreference> listener;
    // Set while binding so that programmatic check changes are not handled as user input
    private boolean ignoreCheckEvents;

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public LanguageViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(LanguagePreference item) {
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_name)).setText(item.name);

            // The guard is needed because a recycled holder still carries the previous item's
            // check listener until that listener is replaced below. Without the guard, this
            // setChecked could clear all selections and report the wrong item. The flag is a
            // single field shared by every holder.
            ignoreCheckEvents = true;
            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.checkbox_name)).setChecked(item.isChecked);
            ignoreCheckEvents = false;

            itemView.setOnClickListener(v -> {
                if (items != null) {
                    for (LanguagePreference i : items) {
                        i.isChecked = false;
                    }
                }
                item.isChecked = true;
                ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.checkbox_name)).setChecked(item.isChecked);
                if (listener != null) {
                    listener.onResult(item);
                }
                // The full rebind is what unchecks the radio on the previously selected row.
                notifyDataSetChanged();
            });

            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.checkbox_name))
                    .setOnCheckedChangeListener((button, isChecked) -> {
                        if (ignoreCheckEvents) return;

                        if (items != null) {
                            for (LanguagePreference i : items) {
                                i.isChecked = false;
                            }
                        }

                        // An uncheck event leaves every item cleared and reports nothing.
                        if (isChecked) {
                            item.isChecked = true;
                            if (listener != null) {
                                listener.onResult(item);
                            }
                        }
                        notifyDataSetChanged();
                    });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setItems is called, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        if (items != null) {
            LanguagePreference item = items.get(position);
            // Null entries are skipped rather than bound.
            if (item != null) {
                holder.bind(item);
            }
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UIExtensionsKt.inflateLayout(parent, R.layout.item_app_language);
        return new LanguageViewHolder(view);
    }

    public final void setItems(List<? extends LanguagePreference> list) {
        items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<LanguagePreference> listener) {
        this.listener = listener;
    }
}
