/*
 * Lets the user pick a family profile and turn five notification categories on or off for that
 * profile, with the choices stored through AppPreferences under the profile id. onCreateView finds
 * the switches, sets this fragment as their listener and calls onLoginSuccess, which embeds a
 * family picker in a child container. Picking a profile loads that profile's settings and binds
 * them to the switches. After that, each toggle updates the in-memory settings and saves the whole
 * object for the current profile.
 */
package com.dranetor.consumer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.app.ui.FamilyFragment;
import com.dranetor.consumer.model.NotificationSettings;
import com.dranetor.consumer.dashboard.FeatureSelectionFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

public class NotificationSettingsFragment extends AuthRequiredFragment
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * The view id of each switch decides which settings field it writes in onCheckedChanged.
     */
    private Switch dietSwitch, physicalSwitch, immunizationSwitch, screeningSwitch, medicalSwitch;
    private String profileId;
    /**
     * Null until a profile is picked; while it is null, toggles are ignored and nothing is saved.
     */
    private NotificationSettings settings;

    /**
     * The selection listener passes the picked profile to onFamilySelected; the picker replaces
     * whatever is in framelayout_family.
     */
    private void showFamilyPicker() {
        FamilyFragment fragment = FamilyFragment.FamilyFragmentFactory.createWithDefaults(FamilyFragment.FACTORY, getString(R.string.lbl_select_family), null, null, false, false, 30, null);
        fragment.setSelectionListener(profileHealthScoreResponse -> {
            onFamilySelected(profileHealthScoreResponse);
        });
        replaceChildFragment(R.id.framelayout_family, fragment);
    }

    private void onFamilySelected(ProfileHealthScoreResponse profileHealthScoreResponse) {
        profileId = profileHealthScoreResponse.profileId;
        settings = AppPreferences.getInstance().getNotificationSettings(profileId);
        bindSwitches();
    }

    private void openPreferences(View view) {
        FeatureSelectionFragment fragment = FeatureSelectionFragment.newInstance();

        replaceScreen(R.id.rlayout_container, fragment);
    }

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    /**
     * Listeners are removed before setChecked and added back after it, so loading a profile does
     * not fire onCheckedChanged and write the loaded values straight back. If no settings are
     * stored, a new NotificationSettings takes their place and is saved only once the user toggles
     * a switch.
     */
    private void bindSwitches() {
        if (settings == null) {
            settings = new NotificationSettings();
        }
        dietSwitch.setOnCheckedChangeListener(null);
        physicalSwitch.setOnCheckedChangeListener(null);
        immunizationSwitch.setOnCheckedChangeListener(null);
        screeningSwitch.setOnCheckedChangeListener(null);
        medicalSwitch.setOnCheckedChangeListener(null);

        dietSwitch.setChecked(settings.diet);
        physicalSwitch.setChecked(settings.physical);
        immunizationSwitch.setChecked(settings.immunization);
        screeningSwitch.setChecked(settings.screening);
        medicalSwitch.setChecked(settings.medical);

        dietSwitch.setOnCheckedChangeListener(this);
        physicalSwitch.setOnCheckedChangeListener(this);
        immunizationSwitch.setOnCheckedChangeListener(this);
        screeningSwitch.setOnCheckedChangeListener(this);
        medicalSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onLoginSuccess() {
        showFamilyPicker();
    }

    /**
     * Any change, even one from a view id not matched below, saves the full settings object under
     * the current profileId and overwrites the stored copy.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (settings == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.switch_diet:
                settings.diet = isChecked;
                break;
            case R.id.switch_physical:
                settings.physical = isChecked;
                break;
            case R.id.switch_immunization:
                settings.immunization = isChecked;
                break;
            case R.id.switch_screening:
                settings.screening = isChecked;
                break;
            case R.id.switch_medical:
                settings.medical = isChecked;
                break;
        }
        AppPreferences.getInstance().setNotificationSettings(profileId, settings);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ((BaseActivity) getActivity()).setupToolbarWithTitle(
                getString(R.string.header_notification_setting));

        dietSwitch = rootView.findViewById(R.id.switch_diet);
        physicalSwitch = rootView.findViewById(R.id.switch_physical);
        immunizationSwitch = rootView.findViewById(R.id.switch_immunization);
        screeningSwitch = rootView.findViewById(R.id.switch_screening);
        medicalSwitch = rootView.findViewById(R.id.switch_medical);
        // These listeners are attached before any profile is chosen; until then settings is null
        // and onCheckedChanged returns at once.
        dietSwitch.setOnCheckedChangeListener(this);
        physicalSwitch.setOnCheckedChangeListener(this);
        immunizationSwitch.setOnCheckedChangeListener(this);
        screeningSwitch.setOnCheckedChangeListener(this);
        medicalSwitch.setOnCheckedChangeListener(this);

        TextView prefView = rootView.findViewById(R.id.textview_feature_preference);
        // The feature-preference link starts hidden; if it is shown, a tap replaces
        // rlayout_container with FeatureSelectionFragment.
        prefView.setVisibility(View.GONE);
        prefView.setOnClickListener(v -> {
            openPreferences(v);
        });
        // Called after the switches are found, so a later profile pick can bind them.
        onLoginSuccess();
        return rootView;
    }
}
