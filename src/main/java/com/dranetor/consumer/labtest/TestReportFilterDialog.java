/*
 * Shows a bottom sheet with a horizontal list of family profiles and lets the user pick some to
 * filter test reports. The Factory seeds the selected IDs from a copy of the caller's list.
 * setupDialog builds the views before it fetches the dashboard response. When the profiles arrive,
 * those whose IDs were already selected are marked before they are handed to the adapter. Item
 * clicks keep selectedProfileIds in step with each profile's isSelected flag. Apply dismisses the
 * sheet and reports the list, while Reset clears it, reports it empty and then dismisses.
 */
package com.dranetor.consumer.labtest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.ProfileSelectionAdapter;
import com.dranetor.consumer.adapter4.SelectableListAdapter;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.request.manager.DashboardManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TestReportFilterDialog extends BottomSheetDialogFragment {
    public static final Factory FACTORY = new Factory();
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    /**
     * Holds the dialog passed to setupDialog so the Apply and Reset actions can dismiss it.
     */
    private Dialog dialog;
    private FilterListener listener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private final ProfileSelectionAdapter profileAdapter = new ProfileSelectionAdapter(true);
    /**
     * Passed to the listener as the same list object, not a copy, so later changes in this dialog
     * also show through the reference the listener received.
     */
    private List<String> selectedProfileIds = new ArrayList<>();

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view =
            View.inflate(getActivity(), R.layout.fragment_test_report_filter, null);
        // setupViews must run before loadFamilyList, because the load changes the visibility of
        // progressBar and emptyView, which setupViews looks up.
        setupViews(view);
        dialog.setContentView(view);
        this.dialog = dialog;
        loadFamilyList();
    }

    private void loadFamilyList() {
        UIExtensionsKt.setViewVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setViewVisibility(emptyView, View.GONE);
        new DashboardManager().fetchDashBoardResponse(
            new DashBoardRequest(),
            new DashboardManager.DashBoardResponseListener() {
                @Override
                public void onSuccess(DashBoardResponse response) {
                    // The dashboard reply can come back after the sheet is dismissed; isAdded
                    // keeps it from touching detached views.
                    if (isAdded()) {
                        UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                        handleProfiles(response.healthScoreList);
                    }
                }

                @Override
                public void onError(ResponseException error) {
                    if (isAdded()) {
                        UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                        // The error is shown with a retry button that reloads the profiles.
                        emptyView.showError(error.getMessage(), v -> loadFamilyList());
                    }
                }
            });
    }

    private void handleProfiles(List<? extends ProfileHealthScoreResponse> healthScoreResponses) {
        // A null profile list is ignored, which leaves the progress bar hidden and the list empty.
        if (healthScoreResponses != null) {
            // Flags must be set before the data reaches the adapter so that preselected profiles
            // appear selected on first display.
            markSelectedProfiles(healthScoreResponses);
            SelectableListAdapter.addDataWithDefaults(profileAdapter, null, healthScoreResponses, 1, null);
        }
    }

    private void setupViews(View view) {
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_family_filter);
        emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_family_filter);
        int listSpacing =
            (int) getResources().getDimension(R.dimen.content_top_margin_vertical);
        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerview_family);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(profileAdapter);
        // Existing decorations are removed before the spacing is added, so the gap is not doubled
        // if this runs again on the same RecyclerView.
        UIExtensionsKt.clearItemDecorations(recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(listSpacing, false));
        profileAdapter.setItemClickListener(new ResultCallback<ProfileHealthScoreResponse>() {
            @Override
            public void onResult(ProfileHealthScoreResponse profileHealthScoreResponse) {
                // Relies on the adapter having already toggled isSelected when it calls back. A
                // selected profile adds its ID and a deselected one removes the first matching ID.
                if (profileHealthScoreResponse.isSelected) {
                    selectedProfileIds.add(profileHealthScoreResponse.profileId);
                } else {
                    selectedProfileIds.remove(profileHealthScoreResponse.profileId);
                }
            }
        });
        ((TextView) view.findViewById(com.dranetor.consumer.R.id.textView_test_report_filter_apply))
            .setOnClickListener(v -> applyFilter());
        ((TextView) view.findViewById(com.dranetor.consumer.R.id.textView_test_report_filter_reset))
            .setOnClickListener(v -> resetFilter());
    }

    private void applyFilter() {
        // Dismisses first and then notifies, while resetFilter does these in the opposite order.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onFilterApplied(selectedProfileIds);
        }
    }

    private void resetFilter() {
        // Clears both the adapter's selection flags and the ID list, so the listener receives an
        // empty list.
        profileAdapter.clearSelection();
        selectedProfileIds.clear();
        if (listener != null) {
            listener.onFilterApplied(selectedProfileIds);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Marks the profiles that were already chosen before the dialog opened
    private void markSelectedProfiles(List<? extends ProfileHealthScoreResponse> profiles) {
        // Compares with Objects.equals, so a null profileId matches a null ID. It only ever sets
        // isSelected to true and never clears flags that are already set. The cost grows with the
        // number of profiles times the number of selected IDs.
        for (ProfileHealthScoreResponse profile : profiles) {
            String match = null;
            for (String id : selectedProfileIds) {
                if (Objects.equals(profile.profileId, id)) {
                    match = id;
                    break;
                }
            }
            if (match != null) {
                profile.isSelected = true;
            }
        }
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {
        void onFilterApplied(List<String> selectedProfileIds);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * A null argument becomes an empty list, and otherwise the IDs are copied, so toggling in
         * the dialog never changes the caller's list.
         */
        public final TestReportFilterDialog newInstance(List<String> selectedProfileIds) {
            TestReportFilterDialog dialog = new TestReportFilterDialog();
            dialog.selectedProfileIds =
                selectedProfileIds == null ? new ArrayList<>() : new ArrayList<>(selectedProfileIds);
            return dialog;
        }
    }
}
