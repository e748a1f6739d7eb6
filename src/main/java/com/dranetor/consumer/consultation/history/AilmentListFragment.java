/*
 * Shows a flat, sorted list of ailments taken from a category tree and opens a doctor list for the
 * ailment the user picks. onCreateView binds the progress bar, empty view and adapter, makes this
 * fragment the adapter's listener and starts loadAilments. The repository then answers through
 * onSuccess, onEmpty or onError, and each of these does nothing once the fragment is detached.
 * onSuccess flattens the tree with collectAilments, sorts it and fills the adapter, or falls back
 * to onEmpty. onError offers a retry that runs loadAilments again, and onResult picks the next
 * screen from the values Factory.create stored.
 */
package com.dranetor.consumer.consultation.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository.CategoryCallback;
import com.dranetor.consumer.adapter.AilmentAdapter;
import com.dranetor.consumer.hsservices.services.BaseProfessionalServicesFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.AilmentResponse;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.widget.DividerItemDecoration;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Display list of ailments
 * Doctors list will be displayed based on user selection
 */
public final class AilmentListFragment extends BaseFragment implements CategoryCallback, ResultCallback<AilmentResponse> {
    /**
     * Shared factory for new instances; its create method writes the fields below directly.
     */
    public static final Factory FACTORY = new Factory(null);
    private AilmentAdapter mAilmentAdapter;
    /**
     * Drives both the fetch and the next screen. A value of 8 passes true to fetchSubcategories
     * and leads to a connect-now or video-later list. A value of 3 leads to an in-person list, and
     * any other value opens no screen.
     */
    private int mCategoryType;
    private TEmptyView mEmptyView;
    private ProgressBar mProgressBar;
    /**
     * Passed unchanged as the first argument to the doctor fragment factories when an ailment is
     * chosen.
     */
    private String mServiceTitle;
    /**
     * Read only when mCategoryType is 8, where it chooses ConnectNowDoctorFragment over
     * VideoLaterDoctorFragment.
     */
    private boolean mConnectNow;
    private SelectedPackageInfo mSelectedPackage;

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored; FACTORY passes null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Writes the values straight into the new instance's fields. A fragment built any other
         * way keeps category type 0, so it opens no doctor list.
         */
        public final AilmentListFragment create(String serviceTitle, int categoryType, boolean connectNow, SelectedPackageInfo selectedPackageInfo) {
            AilmentListFragment ailmentListFragment = new AilmentListFragment();
            ailmentListFragment.mServiceTitle = serviceTitle;
            ailmentListFragment.mCategoryType = categoryType;
            ailmentListFragment.mConnectNow = connectNow;
            ailmentListFragment.mSelectedPackage = selectedPackageInfo;
            return ailmentListFragment;
        }
    }

    // Flattens the ailments of all categories and their sub categories into one list
    private final void collectAilments(List<AilmentResponse> arrayList, List<? extends CategoryItemResponse> list) {
        // A null list adds nothing and ends that branch of the recursion. The walk is depth first,
        // so a category's own ailments come before those of its sub categories.
        if (list != null) {
            for (CategoryItemResponse categoryItemResponse : list) {
                Iterable<? extends AilmentResponse> ailmentList = categoryItemResponse.getAilmentList();
                if (ailmentList != null) {
                    for (AilmentResponse ailmentResponse : ailmentList) {
                        String name = ailmentResponse.getName();
                        // Ailments with a null or blank name are skipped, so they are neither
                        // stamped nor shown.
                        if (!(name == null || StringsKt.isBlank(name))) {
                            // The ailment object itself is changed to carry the ids and names of
                            // the category that directly holds it. Example: category A holds x,
                            // and its sub category B holds y; the result is [x with A's ids, y
                            // with B's ids].
                            ailmentResponse.setCategoryId(categoryItemResponse.getCategoryId());
                            ailmentResponse.setCategoryName(categoryItemResponse.getCategoryName());
                            ailmentResponse.setServiceId(categoryItemResponse.getServiceId());
                            ailmentResponse.setServiceName(categoryItemResponse.getServiceName());
                            arrayList.add(ailmentResponse);
                        }
                    }
                }
                collectAilments(arrayList, categoryItemResponse.getCategoryItemResponseList());
            }
        }
    }

    /**
     * Shows the progress bar, hides the empty view and requests the category tree with this
     * fragment as callback. Both views must already be bound by onCreateView, or an
     * UninitializedPropertyAccessException is thrown.
     */
    private final void loadAilments() {
        ProgressBar progressBar = this.mProgressBar;
        if (progressBar != null) {
            UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
            TEmptyView tEmptyView = this.mEmptyView;
            if (tEmptyView != null) {
                UIExtensionsKt.setVisibility(tEmptyView, View.GONE);
                new HealthServicesRepository().fetchSubcategories(this.mCategoryType == 8, this);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProgressbar");
        throw null;
    }

    /**
     * Retry target for the empty view set in onError; it repeats the whole load.
     */
    private static final void onRetryClicked(AilmentListFragment ailmentListFragment, View view) {
        Intrinsics.checkNotNullParameter(ailmentListFragment, "this$0");
        ailmentListFragment.loadAilments();
    }

    @Override
    public void onResult(AilmentResponse ailmentResponse) {
        // A null ailment is ignored.
        if (ailmentResponse != null) {
            BaseProfessionalServicesFragment baseProfessionalServicesFragment = null;
            int i = this.mCategoryType;
            if (i == 3) {
                baseProfessionalServicesFragment = InPersonDoctorFragment.FACTORY.create(this.mServiceTitle, ailmentResponse);
            } else if (i == 8) {
                baseProfessionalServicesFragment = this.mConnectNow
                        ? ConnectNowDoctorFragment.FACTORY4.create(this.mServiceTitle, ailmentResponse)
                        : VideoLaterDoctorFragment.FACTORY.create(this.mServiceTitle, ailmentResponse);
            }
            // Category types other than 3 and 8 leave this null, so the list stays on screen.
            if (baseProfessionalServicesFragment != null) {
                replaceScreen(R.id.rlayout_container, baseProfessionalServicesFragment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_ailnments, viewGroup, false);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(com.dranetor.consumer.R.id.progressbar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "view.progressbar");
        this.mProgressBar = progressBar;
        TEmptyView tEmptyView = (TEmptyView) inflate.findViewById(com.dranetor.consumer.R.id.temptyview_retry);
        Intrinsics.checkNotNullExpressionValue(tEmptyView, "view.temptyview_retry");
        this.mEmptyView = tEmptyView;
        // The adapter and its listener are set before loadAilments runs, so an answer in onSuccess
        // finds the adapter ready and taps reach onResult.
        this.mAilmentAdapter = new AilmentAdapter(getContext());
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(com.dranetor.consumer.R.id.recycler_view_doctor_ailment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));
        AilmentAdapter ailmentAdapter = this.mAilmentAdapter;
        if (ailmentAdapter != null) {
            recyclerView.setAdapter(ailmentAdapter);
            AilmentAdapter ailmentAdapter2 = this.mAilmentAdapter;
            if (ailmentAdapter2 != null) {
                ailmentAdapter2.setListener(this);
                // Each newly created view starts a fresh fetch, so coming back to this screen
                // reloads the ailments.
                loadAilments();
                return inflate;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mAilmentAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAilmentAdapter");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and drops the cached views of the old hierarchy.
        clearViewCache();
    }

    @Override
    public void onEmpty() {
        // Skipped when the fragment is detached, since getString needs an attached context.
        if (isAdded()) {
            ProgressBar progressBar = this.mProgressBar;
            if (progressBar != null) {
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                TEmptyView tEmptyView = this.mEmptyView;
                if (tEmptyView != null) {
                    // No click action is given, so this message offers no retry, unlike the one in
                    // onError.
                    tEmptyView.showMessage(getString(R.string.msg_err_not_found_live_doctor), null);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressbar");
                throw null;
            }
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "error");
        if (isAdded()) {
            ProgressBar progressBar = this.mProgressBar;
            if (progressBar != null) {
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                TEmptyView tEmptyView = this.mEmptyView;
                if (tEmptyView != null) {
                    AilmentListFragment fragment = this;
                    // Shows the exception's message together with a retry that calls loadAilments
                    // again.
                    tEmptyView.showMessage(responseException.getMessage(), view -> onRetryClicked(fragment, view));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressbar");
                throw null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, not only the first time the screen is shown.
        trackScreen("Ailment Page");
    }

    @Override
    public void onSuccess(List<? extends CategoryItemResponse> list) {
        Intrinsics.checkNotNullParameter(list, "responseList");
        // Answers that arrive after the fragment has left its activity are dropped.
        if (isAdded()) {
            ProgressBar progressBar = this.mProgressBar;
            if (progressBar != null) {
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                ArrayList<AilmentResponse> arrayList = new ArrayList<>();
                collectAilments(arrayList, list);
                // Sorted by AilmentResponse's own natural ordering, so the order of the tree does
                // not carry over.
                kotlin.collections.CollectionsKt.sort(arrayList);
                // A tree with no named ailment at any depth, including an empty list, goes to
                // onEmpty.
                if (!arrayList.isEmpty()) {
                    AilmentAdapter ailmentAdapter = this.mAilmentAdapter;
                    if (ailmentAdapter != null) {
                        ailmentAdapter.setAilments(arrayList);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mAilmentAdapter");
                        throw null;
                    }
                } else {
                    onEmpty();
                    return;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressbar");
                throw null;
            }
        }
    }

    @Override
    public void clearViewCache() {
        this.cachedViews.clear();
    }

    /**
     * Cache of views keyed by view id; clearViewCache empties it whenever the view is destroyed.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<Integer, View>();

}
