/*
 * Lists languages with a checkbox each, storing ticks in the LanguagePreference objects' isChecked
 * flags. setLanguages swaps in the caller's list and redraws. A checkbox tap flips the flag of the
 * item at the holder's position and redraws all rows, so getLanguages hands back the same list
 * with the current ticks.
 */
package com.dranetor.consumer.adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.LanguagePreference;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LanguagePreferenceAdapter extends RecyclerView.Adapter<LanguagePreferenceAdapter.LanguageViewHolder> {
    /**
     * Starts as an empty list, so the row count is zero before setLanguages runs.
     */
    private List<LanguagePreference> languages = new ArrayList();

    public LanguagePreferenceAdapter() {
    }

    public int getItemCount() {
        List<LanguagePreference> list = this.languages;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns the live list, not a copy; taps have already written into its items.
     */
    public final List<LanguagePreference> getLanguages() {
        return this.languages;
    }

    public void onBindViewHolder(LanguageViewHolder languageViewHolder, int i) {
        Intrinsics.checkNotNullParameter(languageViewHolder, "holder");
        List<LanguagePreference> list = this.languages;
        // A null entry leaves the row unbound.
        if (list != null) {
            LanguagePreference languagePreference = list.get(i);
            if(languagePreference != null) {
                languageViewHolder.bind(languagePreference);
            }
        }
    }

    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return new LanguageViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_language_preference));
    }

    public final void setLanguages(List<LanguagePreference> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The caller's list is kept as is, so both sides see the same items and flags.
        this.languages = list;
        notifyDataSetChanged();
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public LanguageViewHolder(View view) {
            super(view);
        }

        private static final void onCheckToggle(LanguagePreferenceAdapter languagePreferenceAdapter, LanguageViewHolder languageViewHolder, View view) {
            Intrinsics.checkNotNullParameter(languagePreferenceAdapter, "this$0");
            Intrinsics.checkNotNullParameter(languageViewHolder, "this$1");
            List<LanguagePreference> languages = languagePreferenceAdapter.getLanguages();
            Intrinsics.checkNotNull(languages);
            // Uses the position at tap time, so a recycled holder flips the item it currently
            // shows; an unchecked item becomes checked, and a checked one unchecked.
            languages.get(languageViewHolder.getAdapterPosition()).isChecked ^= true;
            // Redraws every row so each checkbox matches its flag again.
            languagePreferenceAdapter.notifyDataSetChanged();
        }

        /**
         * Fills the name and checkbox from the item and reattaches the toggle listener on each
         * bind, replacing the one left by the holder's previous row.
         */
        public final void bind(LanguagePreference languagePreference) {
            Intrinsics.checkNotNullParameter(languagePreference, "languagePreference");
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textView_language)).setText(languagePreference.name);
            ((CheckBox) this.itemView.findViewById(com.dranetor.consumer.R.id.checkbox_language)).setChecked(languagePreference.isChecked);
            ((CheckBox) this.itemView.findViewById(com.dranetor.consumer.R.id.checkbox_language)).setOnClickListener(view -> onCheckToggle(LanguagePreferenceAdapter.this, this, view));
        }
    }
}
