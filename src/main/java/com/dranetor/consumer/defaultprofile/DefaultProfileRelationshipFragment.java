/*
 * Second step of default-profile setup: it shows the already chosen profile in a fixed header and
 * lists the account's other, non-primary profiles in a RecyclerView through RelationshipAdapter.
 * The companion's newInstance must supply the list, the choice, the account id and the result
 * listener before the view is built, since onCreateView reads them. Submitting hands the list,
 * choice and account id to LoginPresenter.registerUser with this fragment as the LoginCallback. On
 * account info it registers for push messages, schedules calendar sync, records agreement
 * acceptance, reports TRUE to the listener and closes. On a login error it marks the user logged
 * out and shows a toast.
 */
package com.dranetor.consumer.defaultprofile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.account.model.AccountInfoResponse;
import com.dranetor.consumer.calendar.service.CalendarSyncScheduler;
import com.dranetor.consumer.profile.adapter.RelationshipAdapter;
import com.dranetor.consumer.login.ui.LoginPresenter;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.gcm.register.callback.GcmRegisterController;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DefaultProfileRelationshipFragment extends BaseFragment implements LoginPresenter.LoginCallback {
    public static final Companion Companion = new Companion();

    private final RelationshipAdapter adapter = new RelationshipAdapter();

    private ResultCallback<Boolean> listener;
    private Profile selectedProfile;
    /**
     * Filled by newInstance with a copy of the caller's list minus primary users, and passed to
     * registerUser on submit.
     */
    private List<Profile> profiles = new ArrayList<>();
    private String accountId;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitleRes(R.string.header_select_relationship);
        View view = inflater.inflate(R.layout.fragment_default_profile_relationship, container, false);
        setupRecyclerView(view);

        view.findViewById(com.dranetor.consumer.R.id.button_submit).setOnClickListener(v -> submitSelection());
        return view;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void bindSelectedProfile(View view) {
        // The view passed in is layout_selected_profile itself, and findViewById matches a view's
        // own id, so the first lookup returns that view and the second reaches its radio button;
        // the button is hidden because the header only displays a profile.
        RadioButton radioButton = view.findViewById(com.dranetor.consumer.R.id.layout_selected_profile)
                .findViewById(com.dranetor.consumer.R.id.radiobutton_profile);
        UIExtensionsKt.setViewVisibility(radioButton, View.GONE);

        Profile profile = selectedProfile;
        if (profile != null) {
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_profile_name))
                    .setText(ProfileNameUtils.getDisplayName(profile));
            // A createdTime of 0 is treated as unset and replaced by the current time, so a
            // profile without one shows today's date as day, full month name and four-digit year.
            long createdTime = profile.createdTime;
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.text_view_dob)).setText(
                    String.format(getString(R.string.lbl_profile_created),
                            DateUtils2.formatDate(createdTime == 0L ? System.currentTimeMillis() : createdTime,
                                    "dd MMMM yyyy")));

            // A null referenceId prints as an empty string, leaving the label followed by two
            // spaces.
            String referenceId = profile.referenceId;
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.text_view_registration_id)).setText(
                    getString(R.string.lbl_health_id) + ' ' + (referenceId == null ? "" : referenceId) + ' ');
            view.setBackground(requireContext().getDrawable(R.drawable.shape_rectangle_with_border_curve_secondary_50));
        }
    }

    private void setupRecyclerView(View view) {
        // The header is bound once from selectedProfile; it is not redrawn if that field changes
        // later.
        bindSelectedProfile(view.findViewById(com.dranetor.consumer.R.id.layout_selected_profile));

        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerview_default_profile_relationship);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter.setProfiles(profiles);
    }

    private void submitSelection() {
        // This fragment is passed as the LoginCallback, and its callback methods below each check
        // isAdded, so a reply that arrives after the fragment is detached does nothing.
        new LoginPresenter().registerUser(profiles, selectedProfile, accountId, this);
    }

    @Override
    public void onAccountInfo(AccountInfoResponse response) {
        if (isAdded()) {
            hideProgress();
            new GcmRegisterController().register(null);
            new CalendarSyncScheduler().scheduleSync();
            finishWithSuccess();
        }
    }

    @Override
    public void onLoginError(ResponseException exception) {
        if (isAdded()) {
            hideProgress();
            // After a failed registration, the stored login flag is left false so the app does not
            // treat the user as logged in.
            AppPreferences.getInstance().setLoggedIn(false);
            UIExtensionsKt.showToast(exception.getMessage(), 1);
        }
    }

    private void finishWithSuccess() {
        AppPreferences.getInstance().setAgreementAccepted();
        // The listener is read into a local copy; a null listener only skips the report, and the
        // fragment still closes.
        ResultCallback<Boolean> callback = listener;
        if (callback != null) {
            callback.onResult(Boolean.TRUE);
        }
        dismissOrPop();
    }

    @Override
    public void onPrimaryUserMobile(String mobile) {
        // Closes without recording agreement acceptance or notifying the listener, unlike
        // finishWithSuccess.
        dismissOrPop();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void generateEvent() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final DefaultProfileRelationshipFragment newInstance(List<? extends Profile> list, Profile selected,
                String accountId, ResultCallback<Boolean> listener) {
            DefaultProfileRelationshipFragment fragment = new DefaultProfileRelationshipFragment();
            // toMutableList builds a new list, so removing primary users below leaves the caller's
            // list untouched.
            fragment.profiles = CollectionsKt.toMutableList(list);
            fragment.accountId = accountId;
            // Drops every primary-user profile and keeps null entries, so [primary A, B, C]
            // becomes [B, C]. The selected profile is stored separately and may itself be a
            // primary user that is absent from this list.
            fragment.profiles.removeIf(profile -> profile != null && profile.primaryUser);
            fragment.selectedProfile = selected;
            fragment.listener = listener;
            return fragment;
        }
    }
}
