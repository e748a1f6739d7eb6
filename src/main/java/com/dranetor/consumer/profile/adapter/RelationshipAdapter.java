/*
 * Lists profiles, each with its name and a spinner for choosing how that profile is related.
 * setProfiles swaps the list and redraws the whole list. Each bind builds a fresh spinner adapter
 * with Relationship.labels followed by a please-select hint, selects the hint, and attaches a
 * RelationshipSpinnerListener. That listener writes the chosen relationship's code onto the row's
 * profile.
 */
package com.dranetor.consumer.profile.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public final class RelationshipAdapter extends RecyclerView.Adapter<RelationshipAdapter.RelationshipViewHolder> {

    /**
     * Null until setProfiles runs; getItemCount then reports 0.
     */
    private List<? extends Profile> profiles;

    public int getItemCount() {
        return this.profiles == null ? 0 : this.profiles.size();
    }

    public void onBindViewHolder(RelationshipViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends Profile> list = this.profiles;
        Intrinsics.checkNotNull(list);
        Profile profile = list.get(position);
        holder.bind(profile);
    }

    public RelationshipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new RelationshipViewHolder(
                UIExtensionsKt.inflateLayout(parent, R.layout.item_default_profile_relationship));
    }

    public final void setProfiles(List<? extends Profile> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.profiles = list;
        this.notifyDataSetChanged();
    }

    public final class RelationshipViewHolder extends RecyclerView.ViewHolder {

        public RelationshipViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * A null profile shows no name but still gets a spinner; its listener ignores any choice
         * because there is no profile to write to.
         */
        public final void bind(Profile profile) {
            TextView textView = this.itemView.findViewById(com.dranetor.consumer.R.id.text_view_profile_name);
            String displayName = profile == null ? null : ProfileNameUtils.getDisplayName(profile);
            textView.setText(displayName);
            // A new adapter is built on every bind, so a rebound row always returns to the hint.
            // The profile's stored relationShip is never read back into the spinner.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            String[] relationShips = Relationship.labels;
            Intrinsics.checkNotNullExpressionValue(relationShips, "relationShips");
            int i = 0;
            int len = relationShips.length;

            while(i < len) {
                String value = relationShips[i];
                ++i;
                adapter.add(value);
            }
            // Appended after the labels, so with n labels the hint sits at position n, which is
            // getCount() - 1. For example, with 5 labels the hint is at position 4, and the
            // listener treats that position as no choice.
            adapter.add(this.itemView.getContext().getString(R.string.hint_please_select_relationship));
            AppCompatSpinner spinner = this.itemView.findViewById(com.dranetor.consumer.R.id.spinner_relationship);
            spinner.setAdapter(adapter);
            // Starts on the hint. A selection callback for this position changes nothing, because
            // the listener returns early for the last entry.
            spinner.setSelection(adapter.getCount() - 1);
            // The listener maps position i to Relationship.valuesWithoutSelf()[i], so the order of
            // labels must match that array's order.
            spinner.setOnItemSelectedListener(new RelationshipSpinnerListener(adapter, profile));


        }


    }
}
