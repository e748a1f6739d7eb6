/*
 * Shows diet preferences as a checkbox list and forwards each checkbox change to a listener as a
 * position and a checked state. Each row is drawn from a preference's name and isChecked flag.
 * This adapter never writes isChecked, so a tap changes the stored flag only if the listener's
 * owner does. getPreferences returns the stored list itself, cast to the concrete element type.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.DietPreferenceItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public final class MealPreferenceAdapter extends RecyclerView.Adapter<MealPreferenceAdapter.MealViewHolder> {

    private List<? extends DietPreferenceItem.Preference> preferences;

    private OnPreferenceCheckedListener listener;

    public MealPreferenceAdapter() {
        preferences = new ArrayList<>();
    }

    public final List<DietPreferenceItem.Preference> getPreferences() {
        // Returns the same list object that was passed to setPreferences, not a copy, so changes
        // made through it affect the rows shown on the next bind.
        return (List<DietPreferenceItem.Preference>) preferences;
    }

    @Override
    public int getItemCount() {
        // A null list passed to setPreferences shows no rows instead of failing.
        return preferences == null ? 0 : preferences.size();
    }

    @Override
    public void onBindViewHolder(MealPreferenceAdapter.MealViewHolder holder, int position) {
        List<? extends DietPreferenceItem.Preference> list = preferences;
        if (list != null) {
            DietPreferenceItem.Preference preference = list.get(position);
            if (preference != null) {
                holder.bind(preference);
            }
        }
    }

    @Override
    public MealPreferenceAdapter.MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_meal_preference));
    }

    /**
     * Replaces the list and redraws every row; a null list is accepted and shows nothing.
     */
    public final void setPreferences(List<? extends DietPreferenceItem.Preference> list) {
        this.preferences = list;
        notifyDataSetChanged();
    }

    public final void setListener(OnPreferenceCheckedListener listener) {
        this.listener = listener;
    }

    public final class MealViewHolder extends RecyclerView.ViewHolder {

        public void bind(DietPreferenceItem.Preference preference) {
            View itemView = this.itemView;
            ((CheckBox) itemView.findViewById(R.id.checkbox_meal_type)).setText(preference.name);
            ((CheckBox) itemView.findViewById(R.id.checkbox_meal_type)).setChecked(preference.isChecked);
            ((CheckBox) itemView.findViewById(R.id.checkbox_meal_type)).setOnCheckedChangeListener((button, isChecked) -> onOptionChecked(this,button,isChecked));
        }

        private final void onOptionChecked(MealViewHolder holder, CompoundButton compoundButton, boolean isChecked) {
            // NO_POSITION is -1, so changes on rows that have no current adapter position are
            // dropped.
            if (holder.getAdapterPosition() > -1) {
                OnPreferenceCheckedListener checkedListener = listener;
                if (checkedListener != null){
                    // The listener receives the row's adapter position, which indexes the list
                    // returned by getPreferences.
                    checkedListener.onPreferenceChecked(holder.getAdapterPosition(), isChecked);
                }
            }
        }

        public MealViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnPreferenceCheckedListener {
        void onPreferenceChecked(int position, boolean isChecked);
    }
}
