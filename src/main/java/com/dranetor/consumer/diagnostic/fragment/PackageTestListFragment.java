/*
 * Lists diagnostic packages for a category and keeps the toolbar cart badge matched to the cart.
 * The factory stores a title, category, sort type and optional well-being response on a new
 * instance. onCreateView uses them to configure the adapter and, when the adapter is still empty,
 * starts a BookingSubmitter request whose answer arrives in onPackagesLoaded or onPackagesError.
 * Cart changes from the list, and each resume, refresh the badge through the menu saved in
 * onPrepareOptionsMenu. Protected accessors and fetchPackages let subclasses adjust the sort type,
 * the response or the request.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.category.adapter.PackageAdapter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.widget.DividerItemDecoration;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageTestListFragment extends BaseFragment implements BookingSubmitter.PackageCallback,
        CheckupActionListener, ResultCallback<CategoryItemResponse> {
    public static final Factory Factory = new Factory();

    /**
     * The screen with every default: category 4, sort type 0, no package and no centre.
     */
    public static PackageTestListFragment newInstance() {
        return Factory.newInstance(null, null, 4L, 0, null, null);
    }
    /**
     * Taken from the layout in setupViews; showLoading and the callbacks rely on them being set.
     */
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    /**
     * The menu handed to onPrepareOptionsMenu. It stays null until then, so updateCartBadge does
     * nothing before the menu is prepared.
     */
    private Menu menu;
    private String headerTitle;
    private int sortType;
    /**
     * When non-null, it tells the adapter a response is present, and its pocId goes into the
     * package request.
     */
    private WellBeingServiceResponse wellBeingResponse;
    private SelectedPackageInfo selectedPackage;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private long categoryId = 4L;
    /**
     * Kept across view rebuilds; onCreateView checks its item count to decide whether to fetch
     * again.
     */
    private final PackageAdapter packageAdapter = new PackageAdapter();

    /**
     * Reads the cart state fresh on every call. The count view shows only when the cart has items,
     * and its text is the cart size, so three items show "3". The action view's click listener is
     * set again on each call and opens the cart.
     */
    private void updateCartBadge() {
        Menu menu = this.menu;
        if (menu != null) {
            View actionView = menu.findItem(R.id.action_cart).getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(clickedView -> openCartPage());
                TextView cartCount = actionView.findViewById(com.dranetor.consumer.R.id.textView_cart_count);
                CartManager2.CartState cartManager = CartManager2.Companion;
                UIExtensionsKt.setVisibleOrGone(cartCount, cartManager.getInstance().isNotEmpty());
                cartCount.setText(String.valueOf(cartManager.getInstance().getSize()));
            }
        }
    }

    /**
     * A tap on an empty cart does nothing. Otherwise the cart screen replaces this one, with mask
     * 1 defaulting its first argument.
     */
    private void openCartPage() {
        if (CartManager2.Companion.getInstance().isNotEmpty()) {
            replaceScreen(R.id.rlayout_container,
                    DiagnosticCartFragment.Factory.create$default(DiagnosticCartFragment.FACTORY, 0, 1, null));
        }
    }

    /**
     * Also starts the request, so both the first load and each retry go through here.
     */
    private void showLoading() {
        UIExtensionsKt.setViewVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setViewVisibility(emptyView, View.GONE);
        fetchPackages();
    }

    private void setupViews(View view) {
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_packages);
        emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry_packages);
        // Both adapter settings come from fields the factory sets, so those fields must be
        // assigned before the view is created.
        packageAdapter.setHasWellBeingResponse(wellBeingResponse != null);
        packageAdapter.setSortType(sortType);
        RecyclerView packageList = view.findViewById(com.dranetor.consumer.R.id.recyclerview_recommended_packages);
        packageList.setLayoutManager(new LinearLayoutManager(packageList.getContext()));
        packageList.setNestedScrollingEnabled(false);
        packageList.setAdapter(packageAdapter);
        packageList.addItemDecoration(new DividerItemDecoration(packageList.getContext()));
        // This fragment listens both for cart actions, which refresh the badge, and for item taps,
        // which open the precautions sheet in onResult.
        packageAdapter.setActionListener(this);
        packageAdapter.setItemListener(this);
    }

    @Override
    public void onPackagesLoaded(List<? extends CategoryItemResponse> response) {
        // The isAdded check drops answers that arrive after the fragment has been detached.
        if (isAdded()) {
            UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
            packageAdapter.setItems(response);
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Reads the current field values when called, so a subclass can change the sort type or
     * response first or override the request. The pocId is sent only when a well-being response is
     * present; otherwise null is sent.
     */
    protected void fetchPackages() {
        BookingSubmitter submitter = new BookingSubmitter();
        Long categoryId = this.categoryId;
        int sortType = this.sortType;
        // The well-being response is used as a PocInfo here, and its pocId supplies the centre.
        PocInfo pocInfo = this.wellBeingResponse;
        // The fourth argument, the pin code, is left null so the saved one is used.
        submitter.requestPackages(categoryId, sortType,
                pocInfo == null ? null : Long.valueOf(pocInfo.pocId), null, this);
    }

    protected final int getSortType() {
        return sortType;
    }

    protected final WellBeingServiceResponse getWellBeingResponse() {
        return wellBeingResponse;
    }

    @Override
    public void onDetailsClicked(CategoryItemResponse item) {
    }

    @Override
    public void onItemRemoved(CategoryItemResponse item) {
        updateCartBadge();
    }

    @Override
    public void onResult(CategoryItemResponse obj) {
        // Shows the item's notes in a bottom sheet tagged "precautions" on the child fragment
        // manager.
        PrecautionsBottomSheet.Factory.newInstance(obj.getNoteList()).show(getChildFragmentManager(), "precautions");
    }

    protected final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    protected final void setSubtitle(String subtitle) {}

    protected final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_cart, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String headerTitle = this.headerTitle;
        // Falls back to the default packages header when the factory got no title.
        if (headerTitle == null) {
            headerTitle = getString(R.string.header_diagnostic_packages);
        }
        setActionBarTitleText(headerTitle);
        View view = inflater.inflate(R.layout.fragment_package_test_list, container, false);
        setupViews(view);
        // Fetches only when the adapter is empty, so returning to this screen with loaded items
        // shows them without a new request.
        if (packageAdapter.getItemCount() == 0) {
            showLoading();
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Saved so updateCartBadge can reach the cart action view later, from onResume and the
        // cart callbacks.
        this.menu = menu;
        setHasOptionsMenu(true);
        updateCartBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        updateCartBadge();
    }

    protected final void setWellBeingResponse(WellBeingServiceResponse wellBeingResponse) {
        this.wellBeingResponse = wellBeingResponse;
    }

    @Override
    public void onItemAdded(CategoryItemResponse item) {
        updateCartBadge();
    }

    @Override
    public void onPackagesError(ResponseException exception) {
        if (isAdded()) {
            UIExtensionsKt.setViewVisibility(progressBar, View.GONE);
            EmptyViewController controller = emptyView;
            // Retry goes through showLoading, which shows the progress bar again and repeats the
            // request.
            controller.showError(exception.getMessage(), retryView -> showLoading());
        }
    }

    public static final class Factory {
        private Factory() {}

        /**
         * Each mask bit picks a default: 1 the title, 2 the subtitle, 4 category 4, 8 sort type 0,
         * 0x10 the package and 0x20 the response. For example, mask 0x0C with category 9 and sort
         * 2 gives category 4 and sort 0.
         */
        public static PackageTestListFragment newInstance$default(Factory factory, String headerTitle, String subtitle,
                long categoryId, int sortType, SelectedPackageInfo selectedPackageInfo,
                WellBeingServiceResponse wellBeingResponse, int mask, Object marker) {
            return factory.newInstance((mask & 1) != 0 ? null : headerTitle, (mask & 2) != 0 ? null : subtitle,
                    (mask & 4) != 0 ? 4L : categoryId, (mask & 8) != 0 ? 0 : sortType,
                    (mask & 0x10) != 0 ? null : selectedPackageInfo, (mask & 0x20) != 0 ? null : wellBeingResponse);
        }

        /**
         * Sets every value on the new instance before it is shown, which setupViews and
         * fetchPackages rely on.
         */
        public final PackageTestListFragment newInstance(String headerTitle, String subtitle, long categoryId, int sortType,
                SelectedPackageInfo selectedPackageInfo, WellBeingServiceResponse wellBeingResponse) {
            PackageTestListFragment fragment = new PackageTestListFragment();
            fragment.setHeaderTitle(headerTitle);
            fragment.setSubtitle(subtitle);
            fragment.categoryId = categoryId;
            fragment.setSortType(sortType);
            fragment.selectedPackage = selectedPackageInfo;
            fragment.setWellBeingResponse(wellBeingResponse);
            return fragment;
        }
    }
}
