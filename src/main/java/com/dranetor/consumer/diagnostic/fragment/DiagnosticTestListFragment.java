/*
 * Shows the diagnostic tests of one category as a vertical list and sends list actions on to other
 * screens. onCreateView reads the category id from the arguments, binds the views, then calls
 * loadDiagnosticTests, whose callback either fills the shared PackageAdapter or shows an empty or
 * error state in the TEmptyView with a retry. The adapter reports item actions back through
 * CheckupActionListener. Details opens ServiceDetailsFragment2 for the item, add and remove show a
 * cart message, and the search view opens a search screen scoped to the same category id.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.CartMenuFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.category.adapter.PackageAdapter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.widget.HsSearchView;
import com.dranetor.consumer.widget.SpacingItemDecoration2;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DiagnosticTestListFragment extends CartMenuFragment implements CheckupActionListener {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Created once with the fragment and attached to the new RecyclerView in each bindViews call,
     * so load results go to the adapter the current list shows.
     */
    private final PackageAdapter adapter = new PackageAdapter();
    private ProgressBar mProgressBar;
    private TEmptyView mTEmptyView;
    /**
     * Zero until the factory sets it or it is read from the arguments; it chooses which items are
     * loaded and scopes the search screen.
     */
    private int categoryId;

    public static final Factory FACTORY = new Factory(null);
    private static final String ARG_CATEGORY_ID = "category_id";

    /**
     * Shows the progress bar and requests the category's items, passing the two null arguments to
     * loadCategoryItems as they are. The error path calls this method again on retry, so each
     * retry starts a new request.
     */
    private void loadDiagnosticTests() {
        UIExtensionsKt.setVisibility(mProgressBar, View.VISIBLE);
        BookingSubmitter package_loader = new BookingSubmitter();
        package_loader.loadCategoryItems(categoryId, null, null, new BookingSubmitter.PackageCallback() {
            // Callbacks can arrive after the fragment is detached, so they return early then
            // instead of touching views or calling getString, which needs an attached fragment. An
            // empty result clears the list and shows the empty-tests message instead of leaving
            // earlier items in place.
            @Override
            public void onPackagesLoaded(List<? extends CategoryItemResponse> response) {
                if (!isAdded()) {
                    return;
                }
                UIExtensionsKt.setVisibility(mProgressBar, View.GONE);
                if (!response.isEmpty()) {
                    adapter.setItems(response);
                } else {
                    UIExtensionsKt.setVisibility(mProgressBar, View.GONE);
                    mTEmptyView.setEmptyResponse(getString(R.string.err_msg_for_empty_tests_in_poc));
                    adapter.setItems(CollectionsKt.emptyList());
                }
            }

            @Override
            public void onPackagesError(ResponseException exception) {
                if (!isAdded()) {
                    return;
                }
                UIExtensionsKt.setVisibility(mProgressBar, View.GONE);
                mTEmptyView.showError(exception.getMessage(), v -> loadDiagnosticTests());
            }

        });
    }

    /**
     * Must run before loadDiagnosticTests, since the load callbacks use mProgressBar and
     * mTEmptyView. The divider height dimension, truncated to int pixels, sets the spacing between
     * rows. The search view may be absent from the layout, hence the null check.
     */
    private void bindViews(View view) {
        mProgressBar = view.findViewById(R.id.progressBar_diagnostic_test);
        mTEmptyView = view.findViewById(R.id.tempty_view_diagnostic_test);
        float dimensions = getResources().getDimension(R.dimen.divider_height);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview_diagnostics_tests_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration2((int) dimensions, true));
        adapter.setActionListener(this);
        HsSearchView searchView = view.findViewById(R.id.searchView_diagnostic);
        if (searchView != null) {
            searchView.setOnClickListener(v -> openSearchScreen());
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDetailsClicked(CategoryItemResponse item) {
        // Mask 23 is 1+2+4+16, so title, tab index, selected package and well-being service take
        // their defaults (null, 0, null, null). Bit 8 is clear, so only the clicked item is passed
        // through.
        ServiceDetailsFragment2 detailFragment = ServiceDetailsFragment2.Factory.newInstance$default(
                ServiceDetailsFragment2.FACTORY, null, 0, null, item, null, 23, null);
        replaceScreen(R.id.rlayout_container, detailFragment);
    }

    @Override
    public void onItemRemoved(CategoryItemResponse item) {
        showCartUpdateMessage(false, item);
    }

    public void openSearchScreen() {
        logEvent("Diagnostic Search Click", "Button Click");
        replaceScreen(R.id.rlayout_container,
                DiagnosticSearchFragment2.FACTORY.newInstance(false, categoryId, null, 0L, null));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitleText(getString(R.string.lbl_book_a_test));
        if (getArguments() != null) {
            // Falls back to the current field value when the key is missing, so an id the factory
            // set directly is kept.
            categoryId = getArguments().getInt(ARG_CATEGORY_ID, categoryId);
        }
        View view = inflater.inflate(R.layout.fragment_new_vijaya_diagnostics_test_list, container, false);
        bindViews(view);
        loadDiagnosticTests();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onItemAdded(CategoryItemResponse item) {
        showCartUpdateMessage(true, item);
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Public constructor that delegates to the private one; FACTORY is built through it with a
         * null marker.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The category id is kept in the arguments, so a recreated fragment reads it back.
         */
        public final DiagnosticTestListFragment newInstance(int categoryId) {
            DiagnosticTestListFragment frag = new DiagnosticTestListFragment();
            frag.categoryId = categoryId;
            Bundle args = new Bundle();
            args.putInt(ARG_CATEGORY_ID, categoryId);
            frag.setArguments(args);
            return frag;
        }
    }
}
