/*
 * Shows a tree of service categories one level at a time. A subclass loads the top level in
 * fetchData, and the result arrives through onSuccess, onEmpty or onError, each of which does
 * nothing once the fragment is detached. The adapter is built in onViewCreated with this fragment
 * as its listener, and onResult handles a chosen item: an item with children replaces the shown
 * list after the current level is pushed onto categoryStack, while a leaf opens the subclass's
 * detail screen. goBackOrDismiss unwinds the stack level by level before closing. categoryList
 * outlives the view, so a recreated view shows it again instead of fetching.
 */
package com.dranetor.consumer.hsservices.services;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.category.adapter.CategoryAdapter;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.widget.HsSearchView;
import com.dranetor.consumer.util.ListDividerDecoration;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class ServiceCategoryFragment extends BaseFragment implements ResultCallback<CategoryItemResponse>,
        HealthServicesRepository.CategoryCallback {
    protected HsSearchView searchView;
    protected ProgressBar progressBar;
    protected TEmptyView emptyView;
    private CategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    /**
     * The level now on screen. It survives view destruction, which lets onViewCreated show it
     * again, and onResult copies it onto the stack before descending.
     */
    private List<? extends CategoryItemResponse> categoryList;
    private CategoryItemResponse selectedCategory;
    /**
     * Attached to every item the user picks in onResult, so the detail screen receives it along
     * with the item.
     */
    private SelectedPackageInfo selectedPackage;
    private String filterText;
    /**
     * Emptied by clearViewCache whenever the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // Previously shown sub-category lists, restored on back navigation
    private Stack<List<CategoryItemResponse>> categoryStack = new Stack<>();

    /**
     * Called once per onViewCreated, so each new view gets a fresh adapter; subclasses override it
     * to supply another adapter type.
     */
    protected CategoryAdapter createAdapter() {
        return new CategoryAdapter();
    }

    /**
     * Returns null when the fragment has no context, and onEmpty passes that null straight to the
     * empty view.
     */
    protected String getNoDataMessage() {
        Context context = getContext();
        return context == null ? null : context.getString(R.string.lbl_msg_no_data_found);
    }

    /**
     * Must start the load and report back through onSuccess, onEmpty or onError. It runs from
     * onViewCreated when no list is kept, and again from the error view's retry button.
     */
    protected abstract void fetchData();

    /**
     * Returning null is allowed; showDetail then leaves the current screen in place.
     */
    protected abstract BaseFragment createDetailFragment(@NotNull CategoryItemResponse categoryItemResponse);

    /**
     * The detail fragment replaces the contents of the rlayout_container view.
     */
    protected void showDetail(@NotNull CategoryItemResponse categoryItemResponse) {
        BaseFragment fragment = createDetailFragment(categoryItemResponse);
        if (fragment != null) {
            replaceScreen(R.id.rlayout_container, fragment);
        }
    }

    protected final SelectedPackageInfo getSelectedPackage() {
        return selectedPackage;
    }

    protected final void setSelectedPackage(SelectedPackageInfo selectedPackage) {
        this.selectedPackage = selectedPackage;
    }

    /**
     * Stamps the selected package on the picked item first, then branches on its children.
     * Example: an item with three children pushes the current list and shows those three, while an
     * item whose child list is null or empty opens the detail screen.
     */
    @Override
    public void onResult(@NotNull CategoryItemResponse obj) {
        obj.setSelectedPackage(selectedPackage);
        List<CategoryItemResponse> children = obj.getCategoryItemResponseList();
        if (children == null || children.isEmpty()) {
            showDetail(obj);
        } else {
            // The stack is pushed with the level being left, so a pop shows it again.
            categoryStack.push(new ArrayList<>(categoryList));
            // categoryList gets a new list built by Kotlin's toList, while the adapter below is
            // handed the response's own list.
            setCategoryList(kotlin.collections.CollectionsKt.toList(children));
            categoryAdapter.setItems(children);
        }
    }

    protected abstract CharSequence getSearchHint();

    /**
     * Static helper behind the error view's retry button; it calls fetchData on the given fragment
     * and ignores the clicked view.
     */
    private static final void onRetryClicked(ServiceCategoryFragment fragment, View view) {
        fragment.fetchData();
    }

    protected final CategoryItemResponse getSelectedCategory() {
        return selectedCategory;
    }

    protected final void setSelectedCategory(CategoryItemResponse cat) {
        this.selectedCategory = cat;
    }

    /**
     * Also replayed by onViewCreated with the kept list. The isAdded check drops results that land
     * after the fragment was detached, when its views can no longer be shown.
     */
    @Override
    public void onSuccess(@NotNull List<? extends CategoryItemResponse> responseList) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            categoryList = responseList;
            categoryAdapter.setItems(responseList);

            // Hook for subclasses, called after each list is handed to the adapter; it does
            // nothing by default.
            onCategoriesShown();
        }
    }

    protected void onCategoriesShown() {
    }

    /**
     * Hides the spinner and fills the empty view with the no-data text, which is null without a
     * context.
     */
    @Override
    public void onEmpty() {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            emptyView.setEmptyResponse(getNoDataMessage());
        }
    }

    /**
     * Shows the exception's message in the empty view with a retry action that calls fetchData.
     */
    @Override
    public void onError(@NotNull ResponseException e) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            emptyView.showError(e.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(ServiceCategoryFragment.this, v);
                }
            });
        }

    }

    /**
     * Only binds and configures views. The adapter is attached later in onViewCreated, so
     * recyclerView has no adapter when this returns.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_category, container, false);
        this.searchView = view.findViewById(com.dranetor.consumer.R.id.searchView_hs_services);
        // Both calls keep the search field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        this.recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerview_cagtegory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list does not take part in a parent's nested
        // scroll, and a divider decoration separates the rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new ListDividerDecoration(recyclerView.getContext()));
        this.progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_cagtegory);
        this.emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_cagtegory);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        // The hint is read from the subclass on every resume, and focus is cleared so the field is
        // not focused when the screen returns.
        searchView.setQueryHint(getSearchHint());
        searchView.clearFocus();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NotNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist and carry this fragment as its listener before the onSuccess call
        // below calls setItems on it.
        categoryAdapter = createAdapter();
        categoryAdapter.setListener(this);
        UIExtensionsKt.setVisibility(recyclerView, View.VISIBLE);
        recyclerView.setAdapter(categoryAdapter);
        // A list kept from an earlier view is shown again without a network call. Otherwise the
        // spinner shows, the empty view hides and fetchData starts a load.
        if (categoryList != null) {
            onSuccess(categoryList);
        } else {
            UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
            UIExtensionsKt.setVisibility(emptyView, View.GONE);
            fetchData();
        }
    }

    /**
     * With an empty stack the screen closes. Otherwise the popped list is remembered and shown
     * again.
     */
    @Override
    public void goBackOrDismiss() {
        // Example: after descending twice the stack holds two lists. Two backs restore them newest
        // first, and a third back closes the screen.
        if (categoryStack.isEmpty()) {
            dismissOrPop();
        } else {
            setCategoryList(categoryStack.pop());
            // setCategoryList does not touch the adapter, so the popped list is passed to it
            // explicitly.
            categoryAdapter.setItems(categoryList);
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * For subclasses; makes the same visibility change that onViewCreated makes before a first
     * fetch.
     */
    protected final void showLoading() {
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(emptyView, View.GONE);
    }

    protected final String getFilterText() {
        return filterText;
    }

    protected final void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    protected final ProgressBar getProgressBar() {
        return progressBar;
    }

    protected final void setProgressBar(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    protected final HsSearchView getSearchView() {
        return searchView;
    }

    protected final void setSearchView(@NotNull HsSearchView searchView) {
        this.searchView = searchView;
    }

    protected final TEmptyView getEmptyView() {
        return emptyView;
    }

    protected final void setEmptyView(@NotNull TEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Only stores the list; the caller must also call setItems on the adapter for the screen to
     * change.
     */
    protected final void setCategoryList(@Nullable List<? extends CategoryItemResponse> categoryList) {
        this.categoryList = categoryList;
    }


}
