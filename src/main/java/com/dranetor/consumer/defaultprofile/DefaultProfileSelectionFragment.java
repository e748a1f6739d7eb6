/*
 * First step of default-profile setup: it fetches the account's existing profiles through
 * LoginPresenter.fetchExistingUsers, lists them with PrimaryProfileAdapter, and offers a separate
 * create-profile row, with the current choice kept in selectedProfile. Adapter selections arrive
 * through ProfileChoiceListener, which unchecks the create-profile radio button, while tapping the
 * create-profile row clears the adapter's primary user and checks that button, so the two act as
 * one exclusive group. On submit, a checked create-profile row becomes a new primary-user Profile.
 * The choice and the fetched list then go to DefaultProfileRelationshipFragment, whose result is
 * forwarded to this fragment's listener before both fragments close.
 */
package com.dranetor.consumer.defaultprofile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.profile.adapter.PrimaryProfileAdapter;
import com.dranetor.consumer.login.ui.LoginPresenter;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DefaultProfileSelectionFragment extends BaseFragment
        implements LoginPresenter.ExistingUsersCallback {
    public static final Companion Companion = new Companion();

    private ProgressBar mProgressBar;
    private TEmptyView mTEmptyView;
    private RecyclerView mRecyclerView;

    private final PrimaryProfileAdapter profileAdapter = new PrimaryProfileAdapter();
    /**
     * Holds the latest fetch result; it is refilled on each successful fetch and passed on to the
     * relationship step.
     */
    private List<Profile> profiles = new ArrayList<>();
    private String accountId;

    private ResultCallback<Boolean> listener;
    /**
     * Package-private so that ProfileChoiceListener can write the adapter's choice here; it stays
     * null until something is picked.
     */
    Profile selectedProfile;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitleRes(R.string.header_default_profile);
        View view = inflater.inflate(R.layout.fragment_default_profile_selection, container, false);
        bindViews(view);
        profileAdapter.setOnProfileSelectedListener(new ProfileChoiceListener(view, this));
        view.findViewById(com.dranetor.consumer.R.id.button_submit).setOnClickListener(v -> submitSelection());
        // A fetch starts on every view creation, so rebuilding this fragment's view reloads the
        // list.
        loadProfiles();
        return view;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setupCreateProfile(View layoutView) {
        layoutView.setOnClickListener(v -> {
            // Clearing the adapter's primary user first keeps the list and this row from both
            // appearing selected.
            profileAdapter.clearPrimaryUser();
            ((RadioButton) layoutView.findViewById(com.dranetor.consumer.R.id.radiobutton_profile)).setChecked(true);
        });
        // Taps on the radio button itself go through the row's click handler, so both paths clear
        // the adapter in the same way.
        layoutView.findViewById(com.dranetor.consumer.R.id.radiobutton_profile)
                .setOnClickListener(v -> layoutView.performClick());
        // Hides the date-of-birth line, since no profile exists yet to show one for.
        UIExtensionsKt.setViewVisibility(layoutView.findViewById(com.dranetor.consumer.R.id.text_view_dob), View.GONE);
    }

    private void bindViews(View view) {
        mProgressBar = view.findViewById(com.dranetor.consumer.R.id.progress_bar_default_profile);
        mTEmptyView = view.findViewById(com.dranetor.consumer.R.id.tempty_view_default_profile_selection);

        mRecyclerView = view.findViewById(com.dranetor.consumer.R.id.recycler_default_profile);
        mRecyclerView.setAdapter(profileAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        setupCreateProfile(view.findViewById(com.dranetor.consumer.R.id.layout_create_profile));
    }

    private void loadProfiles() {
        // The list and the empty view are hidden while the request runs, so only the progress bar
        // shows; this also clears an earlier error before a retry.
        UIExtensionsKt.setViewVisibility(mProgressBar, View.VISIBLE);
        UIExtensionsKt.setViewVisibility(mRecyclerView, View.GONE);
        UIExtensionsKt.setViewVisibility(mTEmptyView, View.GONE);
        new LoginPresenter().fetchExistingUsers(accountId, this);
    }

    @Override
    public void onExistingUsersError(ResponseException hsException) {
        UIExtensionsKt.setViewVisibility(mProgressBar, View.GONE);
        // The retry action calls loadProfiles again, which hides this error view before fetching
        // anew.
        mTEmptyView.showError(hsException.getMessage(), view -> loadProfiles());
    }

    @Override
    public void onExistingUsers(List<? extends Profile> list) {
        UIExtensionsKt.setViewVisibility(mProgressBar, View.GONE);
        UIExtensionsKt.setViewVisibility(mRecyclerView, View.VISIBLE);
        // Clearing and then adding keeps the same list object; the adapter receives the callback's
        // list rather than this copy.
        profiles.clear();
        profiles.addAll(list);
        profileAdapter.setProfiles(list);
    }

    private void submitSelection() {
        View view = getView();
        if (view != null) {
            // A checked create-profile button overrides any earlier adapter choice, replacing
            // selectedProfile with a fresh Profile flagged as primary.
            if (((RadioButton) view.findViewById(com.dranetor.consumer.R.id.layout_create_profile)
                    .findViewById(com.dranetor.consumer.R.id.radiobutton_profile)).isChecked()) {
                Profile newProfile = new Profile();
                newProfile.primaryUser = true;
                selectedProfile = newProfile;
            }
            // If nothing is chosen and the create row is unchecked, the user only sees a short
            // toast and stays on this screen.
            Profile profile = selectedProfile;
            if (profile != null) {
                // A newly created primary profile is not in profiles, and the relationship step
                // removes primary users from its own copy, so its list holds only the other
                // profiles.
                addFragment(R.id.rlayout_container, DefaultProfileRelationshipFragment.Companion.newInstance(profiles,
                        profile, accountId, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                onSubmitComplete(result);
                            }

                            // Runs when the relationship step reports back: it notifies this
                            // fragment's listener first, then pops this fragment as well. The only
                            // reporter shown passes Boolean.TRUE, so the unboxing here receives a
                            // non-null value.
                            public void onSubmitComplete(boolean result) {
                                ResultCallback<Boolean> callback = listener;
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                                DefaultProfileSelectionFragment.this.dismissOrPop();
                            }
                        }));
            } else {
                UIExtensionsKt.showToast(getString(R.string.msg_please_select_profile), 0);
            }
        }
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

    /**
     * Static form of Companion.newInstance, for Kotlin callers, which read the Companion name as
     * the nested class.
     */
    public static DefaultProfileSelectionFragment newInstance(String accountId, ResultCallback<Boolean> listener) {
        return Companion.newInstance(accountId, listener);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * No profiles are supplied here; they come from the fetch that onCreateView starts with
         * accountId.
         */
        public final DefaultProfileSelectionFragment newInstance(String accountId, ResultCallback<Boolean> listener) {
            DefaultProfileSelectionFragment fragment = new DefaultProfileSelectionFragment();
            fragment.accountId = accountId;
            fragment.listener = listener;
            return fragment;
        }
    }
}
