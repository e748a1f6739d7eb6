/*
 * Lists health checkups beneath a horizontal banner strip and a horizontal strip of checkup
 * categories. onViewCreated starts three independent requests, each through a new
 * HealthServicesRepository: dashboard banners, the category list and the checkups. Each success
 * callback fills its own adapter and calls showContent, which attaches all three adapters only
 * once the checkup adapter has items, so banner or category results that arrive first wait in
 * their adapters. Picking categories in the strip refetches checkups filtered by the chosen ids,
 * and an error offers a retry that repeats the whole load.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.CartMenuFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.adapter.BannerAdapter;
import com.dranetor.consumer.diagnostic.adapter2.DiagnosticPackageAdapter;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.category.adapter.CheckupAdapter;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.helpers.DashboardNavigationKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.HSServicesRequest;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.VerticalSpacingItemDecoration;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class HealthCheckupListFragment extends CartMenuFragment implements HealthServicesRepository.DashboardCallback,
        HealthServicesRepository.CategoryListener, HealthServicesRepository.CategoryCallback, CheckupActionListener {
    public static final Factory Factory = new Factory();
    /**
     * Category to preselect in the strip, set by Factory.newInstance. It is 0 when the default
     * factory call leaves it out.
     */
    private long categoryId;
    private boolean categorySelectionApplied;
    /**
     * Pixel spacing read from a dimension resource in setupViews and used by the category and
     * checkup item decorations.
     */
    private int bannerMargin;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * The adapters are fields, so their items outlive a destroyed view; showContent attaches them
     * to the lists of each new view.
     */
    private final BannerAdapter bannerAdapter = new BannerAdapter();
    private final DiagnosticPackageAdapter categoryAdapter = new DiagnosticPackageAdapter();
    private final CheckupAdapter checkupAdapter = new CheckupAdapter();

    @SuppressLint("ClickableViewAccessibility")
    private void setupBannerList(View view) {
        RecyclerView bannerList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_banner_list);
        bannerList.setLayoutManager(new LinearLayoutManager(bannerList.getContext(), RecyclerView.HORIZONTAL, false));
        bannerList.setNestedScrollingEnabled(false);
        UIExtensionsKt.clearItemDecorations(bannerList);
        bannerAdapter.setListener(new ResultCallback<NewDashboardItem>() {
            @Override
            public void onResult(NewDashboardItem obj) {
                DashboardNavigationKt.openDashboardItem$default(HealthCheckupListFragment.this, obj, null, 2, null);
            }
        });
    }

    private void setupCategoryList(View view) {
        RecyclerView categoryList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_banner_categories);
        categoryList.setLayoutManager(new LinearLayoutManager(categoryList.getContext(), RecyclerView.HORIZONTAL, false));
        categoryList.setNestedScrollingEnabled(false);
        UIExtensionsKt.clearItemDecorations(categoryList);
        categoryList.addItemDecoration(new SpacingItemDecoration(bannerMargin, false));
        // Receives every selected category; their ids become the department list of a new checkup
        // request. An empty selection sends an empty list, unlike the null sent on the first load.
        categoryAdapter.setSelectionListener((ResultCallback) new ResultCallback<List<? extends CategoryItemResponse>>() {
            @Override
            public void onResult(List<? extends CategoryItemResponse> obj) {
                // collectionSizeOrDefault gives the initial capacity: the selection's size, or 10
                // if the argument is not a Collection.
                List<Long> categoryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(obj, 10));
                for (CategoryItemResponse item : obj) {
                    categoryIds.add(item.getCategoryId());
                }
                fetchCheckups(categoryIds);
            }
        });
    }

    private void fetchBanners() {
        // Each call uses a new repository, with this fragment passed as the DashboardCallback that
        // receives the result.
        HealthServicesRepository.fetchDashboardWithDefaults(new HealthServicesRepository(), null, 5, 4, this, 1, null);
    }

    /**
     * Shows the progress bar and hides the retry view, then fires all three requests without
     * waiting on any of them. If the view is already gone, only the requests are sent.
     */
    private void loadData() {
        View view = getView();
        if (view != null) {
            ProgressBar progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_banner);
            UIExtensionsKt.setViewVisibility(progressBar, View.VISIBLE);
            TEmptyView emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry_banner);
            UIExtensionsKt.setViewVisibility(emptyView, View.GONE);
        }
        fetchBanners();
        fetchCategories();
        // Passing null leaves the department list unset on the first load.
        fetchCheckups(null);
    }

    private void fetchCategories() {
        // The brand id comes from BrandIdLoader, and this fragment is passed as the listener.
        HealthServicesRepository.requestCategoryListWithListenerDefaults(new HealthServicesRepository(), 0,
                BrandIdLoader.loadBrandId(), null, this, 5, null);
    }

    private void fetchCheckups(List<Long> categoryIds) {
        // The request's category id is always 4. Only the department list changes between the
        // first load and a strip selection.
        HSServicesRequest request = new HSServicesRequest();
        request.setCategoryId(4L);
        request.setDepartmentList3(categoryIds);
        new HealthServicesRepository().fetchServiceCategories(request, this);
    }

    private void setupCheckupList(View view) {
        RecyclerView checkupList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_health_chekup);
        checkupList.setLayoutManager(new LinearLayoutManager(checkupList.getContext(), RecyclerView.VERTICAL, false));
        checkupList.setNestedScrollingEnabled(false);
        UIExtensionsKt.clearItemDecorations(checkupList);
        checkupList.addItemDecoration(new VerticalSpacingItemDecoration(bannerMargin, false));
        checkupAdapter.setListener(this);
    }

    private void setupViews(View view) {
        // Read before the list setup below because both the category and the checkup decorations
        // take this margin. Read later, they would get the field's default of 0.
        bannerMargin = (int) getResources().getDimension(R.dimen.content_top_margin_vertical);
        setupBannerList(view);
        setupCategoryList(view);
        setupCheckupList(view);
        setHasOptionsMenu(true);
    }

    /**
     * Does nothing until the view exists and checkups have loaded, so each success callback can
     * call it in any order. Once those hold, the banner list, the category list and its heading
     * each show only if their adapter holds items. For example, if banners arrive, then
     * categories, then checkups, the first two calls return early and the third reveals all three
     * sections.
     */
    private void showContent() {
        View view = getView();
        if (view != null && checkupAdapter.getItemCount() > 0) {
            ProgressBar progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_banner);
            UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
            ((RecyclerView) view.findViewById(com.dranetor.consumer.R.id.recyclerView_health_chekup)).setAdapter(checkupAdapter);
            RecyclerView bannerList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_banner_list);
            bannerList.setAdapter(bannerAdapter);
            UIExtensionsKt.setVisibleOrGone(bannerList, bannerAdapter.getItemCount() > 0);
            RecyclerView categoryList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_banner_categories);
            categoryList.setAdapter(categoryAdapter);
            UIExtensionsKt.setVisibleOrGone(categoryList, categoryAdapter.getItemCount() > 0);
            UIExtensionsKt.setVisibleOrGone((TextView) view.findViewById(com.dranetor.consumer.R.id.text_view_our_health_checkup),
                    categoryAdapter.getItemCount() > 0);
            // This applies the id given to the factory once, after the strip has items, so a
            // selection the user made in the strip is kept.
            if (!categorySelectionApplied && categoryAdapter.getItemCount() > 0) {
                categoryAdapter.selectCategory(categoryId);
                categorySelectionApplied = true;
            }
        }
    }

    @Override
    public void onError(ResponseException error) {
        // The isAdded check drops responses that arrive after the fragment has left its activity.
        if (isAdded()) {
            View view = getView();
            if (view != null) {
                ProgressBar progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_banner);
                // Hides the progress bar and shows the error message in the retry view. Retry
                // calls loadData, which repeats all three requests, not only the one that failed.
                UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                ((TEmptyView) view.findViewById(com.dranetor.consumer.R.id.temptyview_retry_banner))
                        .showError(error.getMessage(), retryView -> loadData());
            }
        }
    }

    @Override
    public void onDashboardError(ResponseException exception) {
    }

    @Override
    public void onEmpty() {
        // Hides the progress bar and shows a fixed empty message with no icon. No retry action is
        // set here.
        if (isAdded()) {
            View view = getView();
            if (view != null) {
                ProgressBar progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_banner);
                UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
                EmptyViewController emptyView = (TEmptyView) view.findViewById(com.dranetor.consumer.R.id.temptyview_retry_banner);
                emptyView.setEmptyResponse(getString(R.string.msg_empty_health_checkups));
                emptyView.setShowIcon(false);
            }
        }
    }

    @Override
    public void onDashboardItems(List<NewDashboardItem> bannerList) {
        if (isAdded()) {
            // Banners are stored even before checkups arrive; a later showContent call reveals
            // them.
            bannerAdapter.setItems(bannerList);
            showContent();
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onSuccess(List<? extends CategoryItemResponse> responseList) {
        if (isAdded()) {
            // These are the checkups, and showContent acts only when this list leaves the adapter
            // non-empty.
            checkupAdapter.setCategories(responseList);
            showContent();
        }
    }

    @Override
    public void onCategoriesLoadFailed(ResponseException exception) {
    }

    @Override
    public void onDetailsClicked(CategoryItemResponse item) {
        // Replaces the screen in rlayout_container with the service details screen. Mask 23
        // (binary 10111) lets every argument except the fourth, the clicked item, take its
        // default.
        replaceScreen(R.id.rlayout_container,
                ServiceDetailsFragment2.Factory.newInstance$default(ServiceDetailsFragment2.FACTORY, null, 0, null, item, null, 23, null));
    }

    @Override
    public void onDashboardEmpty() {
    }

    @Override
    public void onItemRemoved(CategoryItemResponse item) {
        // false marks a removal, matching true in onItemAdded.
        showCartUpdateMessage(false, item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the title and the lists are set up here. Loading waits for onViewCreated, so
        // getView() is non-null when loadData shows the progress bar.
        setActionBarTitleRes(R.string.header_Health_checkups);
        View view = inflater.inflate(R.layout.fragment_our_health_checkup_list, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so returning to this screen fetches banners, categories and
        // checkups again into the kept adapters.
        loadData();
    }

    @Override
    public void onCategoriesLoaded(List<? extends CategoryItemResponse> list) {
        if (isAdded()) {
            // Only the first category of the response is used, and its sub-services fill the
            // strip. An empty response yields null, which is passed to setItems as is.
            CategoryItemResponse response = CollectionsKt.firstOrNull(list);
            categoryAdapter.setItems(response == null ? null : response.getSubServiceList());
            showContent();
        }
    }

    @Override
    public void onItemAdded(CategoryItemResponse item) {
        showCartUpdateMessage(true, item);
    }

    public static final class Factory {
        private Factory() {}

        /**
         * Default helper: bit 1 of mask replaces categoryId with 0. For example, mask 1 with id 12
         * gives newInstance(0), while mask 0 gives newInstance(12).
         */
        public static HealthCheckupListFragment newInstance$default(Factory factory, long categoryId, int mask, Object marker) {
            return factory.newInstance((mask & 1) != 0 ? 0L : categoryId);
        }

        public final HealthCheckupListFragment newInstance(long categoryId) {
            HealthCheckupListFragment fragment = new HealthCheckupListFragment();
            fragment.categoryId = categoryId;
            return fragment;
        }
    }
}
