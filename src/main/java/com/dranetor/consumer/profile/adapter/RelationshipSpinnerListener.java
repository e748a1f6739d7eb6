package com.dranetor.consumer.profile.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.profile.model.Profile;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class for handling relationship spinner events.
 */
public final class RelationshipSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ArrayAdapter<String> adapter;
    final Profile profile;

    public RelationshipSpinnerListener(ArrayAdapter<String> adapter, Profile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    /**
     * Positions 0..n-1 index the labels; position n is the hint, which leaves the profile's
     * relationship as it is.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Relationship relationship = null;
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (position == adapter.getCount() - 1) {
            // the last entry is the selection hint, not a relationship
            return;
        } else {
            Profile profile = this.profile;
            if (profile == null) {
                return;
            }
            // Assumes valuesWithoutSelf() is in the same order as Relationship.labels; otherwise
            // the stored code differs from the label shown.
            relationship = Relationship.valuesWithoutSelf()[position];
            profile.relationShip = relationship.getCode();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
    }
}
