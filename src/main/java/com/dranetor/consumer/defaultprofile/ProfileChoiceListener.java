/*
 * Bridges adapter profile selections to the selection fragment: each chosen profile unchecks the
 * create-profile radio button inside view.
 */
package com.dranetor.consumer.defaultprofile;

import android.view.View;
import android.widget.RadioButton;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.profile.model.Profile;

public final class ProfileChoiceListener implements ResultCallback<Profile> {
    final View view;
    final DefaultProfileSelectionFragment fragment;

    ProfileChoiceListener(View view, DefaultProfileSelectionFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Profile result) {
        ((RadioButton) view.findViewById(com.dranetor.consumer.R.id.layout_create_profile)
                .findViewById(com.dranetor.consumer.R.id.radiobutton_profile)).setChecked(false);
        // Overwrites any earlier choice, since submit only builds a new profile when the
        // create-profile button is checked.
        fragment.selectedProfile = result;
    }
}
