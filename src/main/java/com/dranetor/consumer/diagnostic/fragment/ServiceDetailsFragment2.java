/*
 * Shows the details of one diagnostic service: its name and prices, a description list, two tabs
 * whose child fragments show an overview and the included tests, and a control that adds the
 * service to the cart or removes it. The factory stores the inputs both in fields and, as Gson
 * JSON, in the arguments, and onCreateView restores them from there when the fields are empty.
 * onCreateView then binds the views and calls loadService. On success that call keeps the loaded
 * item in selectedItem, fills prices and descriptions, and selects the first tab so showTab builds
 * a child fragment from selectedItem. The cart toggle is keyed on the service id of the argument
 * item, categoryItem.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.CartMenuFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.diagnostic.adapter.DiagnosticDescriptionAdapter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ServiceDetailsFragment2 extends CartMenuFragment {

    public static final Factory FACTORY = new Factory(null);
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    private ImageView addImage;
    private ImageView removeImage;
    private Button bookButton;
    private TabLayout tabLayout;

    @Nullable
    private String title;
    private SelectedPackageInfo selectedPackage;
    private CategoryItemResponse categoryItem;
    /**
     * Null until loadService succeeds; the tab child fragments and the cart message are built from
     * it.
     */
    private CategoryItemResponse selectedItem;
    private ResultCallback<CategoryItemResponse> resultHandler;
    /**
     * Passed unchanged to loadServiceDetails. It does not choose the visible tab: after a
     * successful load the first tab is selected.
     */
    private int tabIndex;
    private WellBeingServiceResponse wellBeingService;
    /**
     * Fetched once when the fragment is constructed. contains, add and remove are all called with
     * a Long service id, which is null when categoryItem is null.
     */
    private final CartManager2 cartManager = CartManager2.Companion.getInstance();

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * All fields are plain assignments, also kept in the arguments for a fragment that the
         * system recreates.
         */
        @NonNull
        public final ServiceDetailsFragment2 newInstance(@Nullable String title, int tabIndex, @Nullable SelectedPackageInfo selectedPackage, @NonNull CategoryItemResponse categoryItem, @Nullable WellBeingServiceResponse wellBeingService) {
            ServiceDetailsFragment2 fragment = new ServiceDetailsFragment2();
            fragment.title = title;
            fragment.tabIndex = tabIndex;
            fragment.selectedPackage = selectedPackage;
            fragment.categoryItem = categoryItem;
            fragment.wellBeingService = wellBeingService;
            Gson gson = new Gson();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putInt("tabIndex", tabIndex);
            // Gson writes a null value as the text null, which fromJson in onCreateView reads back
            // as null, so the optional inputs survive the round trip.
            args.putString("selectedPackage", gson.toJson(selectedPackage));
            args.putString("categoryItem", gson.toJson(categoryItem));
            args.putString("wellBeingService", gson.toJson(wellBeingService));
            fragment.setArguments(args);
            return fragment;
        }

        // Arguments whose bit is set in the mask fall back to their defaults
        public static ServiceDetailsFragment2 newInstance$default(Factory factory, String title, int tabIndex, SelectedPackageInfo selectedPackageInfo, CategoryItemResponse categoryItemResponse, WellBeingServiceResponse wellBeingServiceResponse, int mask, Object obj) {
            // Bit 8, for the category item, has no default and is passed as given, and obj is
            // ignored. For example, mask 23 = 1+2+4+16 resets title, tab index, package and
            // well-being service and keeps only the item.
            if ((mask & 1) != 0) {
                title = null;
            }
            if ((mask & 2) != 0) {
                tabIndex = 0;
            }
            if ((mask & 4) != 0) {
                selectedPackageInfo = null;
            }
            if ((mask & 16) != 0) {
                wellBeingServiceResponse = null;
            }
            return factory.newInstance(title, tabIndex, selectedPackageInfo, categoryItemResponse, wellBeingServiceResponse);
        }
    }

    /**
     * Positions 0 and 1 match the two tabs added in bindViews. Any other value, including the -1
     * passed for a null tab, returns without changing the child container. Both children receive
     * selectedItem as it stands when the switch happens.
     */
    private void showTab(int tabIndex) {
        BaseFragment fragment;
        switch (tabIndex) {
            case 0:
                fragment = DiagnosticOverviewFragment.Factory.newInstance(selectedItem);
                break;
            case 1:
                fragment = DiagnosticTestsIncludedFragment.Companion.newInstance(selectedItem);
                break;
            default:
                return;
        }
        replaceChildFragment(R.id.rl_child_container, fragment);
    }

    /**
     * The card is visible only when the description list is non-null and non-empty, but the
     * adapter is set with the same list either way. Each call creates a new adapter, and nested
     * scrolling is turned off for this list.
     */
    private void bindDetailsList(View view, CategoryItemResponse item) {
        CardView cardView = view.findViewById(R.id.cardview_test_details);
        Collection<?> descriptions = item.getDisplayDescriptionList();
        UIExtensionsKt.setVisibleOrGone(cardView, !(descriptions == null || descriptions.isEmpty()));
        DiagnosticDescriptionAdapter diagnosticDetailsAdapter = new DiagnosticDescriptionAdapter();
        RecyclerView detailsListView = view.findViewById(R.id.recyclerview_details_list);
        detailsListView.setLayoutManager(new LinearLayoutManager(detailsListView.getContext(), RecyclerView.VERTICAL, false));
        detailsListView.setNestedScrollingEnabled(false);
        detailsListView.setAdapter(diagnosticDetailsAdapter);
        diagnosticDetailsAdapter.setItems(item.getDisplayDescriptionList());
    }


    /**
     * Does nothing for a null item. When the gross price exceeds the net price, the gross price is
     * shown struck through next to a discount label; otherwise both views are hidden. For example,
     * gross 500 with net 400 shows both, while gross 400 with net 400 hides them. The net price is
     * set in every case.
     */
    @SuppressLint({"SetTextI18n"})
    private void bindPrices(View view, CategoryItemResponse item) {
        if (item == null) {
            return;
        }
        View itemLayout = view.findViewById(R.id.layout_item_new_vijaya_diagnostic);
        TextView diagnosticTittle = itemLayout.findViewById(R.id.text_view_diagnostic_tittle);

        diagnosticTittle.setText(item.getServiceName());

        if (item.getGrossPrice() > item.getNetPrice()) {
            TextView price = itemLayout.findViewById(R.id.text_view_diagnostic_price);
            String string = itemLayout.getContext().getString(R.string.lbl_string_rs);
            Object[] args = new Object[]{NumberUtils.doubleToCeilInt(Double.valueOf(item.getGrossPrice()))};
            String formattedPrice = String.format(string, Arrays.copyOf(args, args.length));
            price.setText(formattedPrice);

            // Set strikethrough paint flag
            TextView priceTextView = itemLayout.findViewById(R.id.text_view_diagnostic_price);
            priceTextView.setPaintFlags(android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            UIExtensionsKt.setVisibility(priceTextView, View.VISIBLE);

            // Discount percentage
            TextView discountPercentage = itemLayout.findViewById(R.id.textView_discount_percentage);
            discountPercentage.setText(ProductPriceUtils.getDiscountPercent(item) + "% OFF");
            UIExtensionsKt.setVisibility(discountPercentage, View.VISIBLE);

        } else {
            TextView priceTextView = itemLayout.findViewById(R.id.text_view_diagnostic_price);
            UIExtensionsKt.setVisibility(priceTextView, View.GONE);
            TextView discountPercentage = itemLayout.findViewById(R.id.textView_discount_percentage);
            UIExtensionsKt.setVisibility(discountPercentage, View.GONE);
        }

        TextView actualPrice = itemLayout.findViewById(R.id.textview_actual_price);
        String string = getString(R.string.lbl_string_rs);
        Object[] args = new Object[]{NumberUtils.doubleToCeilInt(Double.valueOf(item.getNetPrice()))};
        String formattedActualPrice = String.format(string, Arrays.copyOf(args, args.length));
        actualPrice.setText(formattedActualPrice);
    }


    /**
     * Shows the progress bar and hides the empty view first, so a retry clears the previous error.
     * Category and service ids are sent as null when there is no argument item.
     */
    private void loadService(@NonNull View view) {
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(emptyView, View.GONE);

        BookingSubmitter bookingSubmitter = new BookingSubmitter();

        // The well-being service's POC wins when it is set
        Long pocId = null;
        // A pocId of zero or less counts as unset. A well-being service with pocId 0 therefore
        // falls back to the item's POC, and with neither the POC is null.
        if ((wellBeingService == null ? 0L : wellBeingService.pocId) > 0L) {
            pocId = wellBeingService.pocId;
        } else if (categoryItem != null) {
            pocId = categoryItem.getPocId();
        }

        bookingSubmitter.loadServiceDetails(
                categoryItem == null ? null : Long.valueOf(categoryItem.getCategoryId()),
                categoryItem == null ? null : Long.valueOf(categoryItem.getServiceId()),
                pocId,
                tabIndex,
                new BookingSubmitter.PackageLoadCallback() {
                    // Both callbacks return early once the fragment is detached, because
                    // bindPrices calls getString, which needs an attached fragment.
                    @Override
                    public void onSuccess(CategoryItemResponse service) {
                        if (!isAdded()) return;
                        UIExtensionsKt.setVisibility(progressBar, View.GONE);
                        selectedItem = service;

                        bindPrices(view, service);
                        bindDetailsList(view, service);

                        // Select the first tab
                        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                        // bindViews has already created this tab, and TabLayout selects the first
                        // tab it adds, so this call usually reaches onTabReselected; that is why
                        // reselection also calls showTab.
                        if (firstTab != null) {
                            firstTab.select();
                        }
                    }

                    @Override
                    public void onError(@Nullable ResponseException exception) {
                        if (!isAdded()) return;
                        UIExtensionsKt.setVisibility(progressBar, View.GONE);
                        // A null exception gives a null message. Retry reuses the same root view,
                        // so the new result binds into the views already on screen.
                        emptyView.showError(
                                exception != null ? exception.getMessage() : null,
                                v -> retryLoad(ServiceDetailsFragment2.this, view)
                        );
                    }
                }
        );


    }

    /**
     * Static helper used by the retry lambda in the error callback to reload into the given view.
     */
    private static final void retryLoad(ServiceDetailsFragment2 fragment, View view) {
        fragment.loadService(view);
    }

    /**
     * Called from bindViews before loading finishes and again after each toggle, so the icons and
     * label follow the cart's state for the argument item's id.
     */
    private void updateCartButton() {
        if (cartManager.contains(categoryItem == null ? null : Long.valueOf(categoryItem.getServiceId()))) {
            UIExtensionsKt.setVisibility(removeImage, View.VISIBLE);
            UIExtensionsKt.setVisibility(addImage, View.GONE);
            bookButton.setText(getString(R.string.lbl_remove_cart));
        } else {
            UIExtensionsKt.setVisibility(removeImage, View.GONE);
            UIExtensionsKt.setVisibility(addImage, View.VISIBLE);
            bookButton.setText(getString(R.string.lbl_add_to_cart));
        }
    }

    private void toggleCart() {
        boolean isAdded;
        // Removal and addition both use the argument item's id, which is set before loading
        // finishes.
        if (cartManager.contains(categoryItem == null ? null : Long.valueOf(categoryItem.getServiceId()))) {
            CategoryItemResponse categoryItemResponse = this.categoryItem;
            cartManager.remove(categoryItemResponse == null ? null : Long.valueOf(categoryItemResponse.getServiceId()));

            isAdded = false;
        } else {
            CategoryItemResponse categoryItemResponse = this.categoryItem;
            cartManager.add(categoryItemResponse == null ? null : Long.valueOf(categoryItemResponse.getServiceId()));
            isAdded = true;
        }
        // The message names the loaded item in both directions, or the argument item before
        // loading finishes, and the buttons are then updated from the cart's new state.
        showCartUpdateMessage(isAdded, selectedItem != null ? selectedItem : categoryItem);
        updateCartButton();
    }

    /**
     * Must run before loadService, which uses progressBar, emptyView and tabLayout. The button and
     * both icons share one listener, so tapping any of them toggles the cart.
     */
    private void bindViews(@NonNull View view) {
        progressBar = view.findViewById(R.id.progressbar_new_services);
        emptyView = view.findViewById(R.id.temptyview_new_services);
        addImage = view.findViewById(R.id.image_view_add);
        removeImage = view.findViewById(R.id.image_view_remove);
        bookButton = view.findViewById(R.id.button_book);

        final View.OnClickListener listener = v -> toggleCart();
        bookButton.setOnClickListener(listener);
        addImage.setOnClickListener(listener);
        removeImage.setOnClickListener(listener);
        updateCartButton();
        TabLayout mTabLayout = view.findViewById(R.id.tab_layout_test_screen);
        //Tabs
        TabLayout.Tab tab1 = mTabLayout.newTab();
        tab1.setText(getString(R.string.tab_text_overview));
        mTabLayout.addTab(tab1);
        TabLayout.Tab tab2 = mTabLayout.newTab();
        tab2.setText(getString(R.string.tab_text_tests_included));
        mTabLayout.addTab(tab2);
        // 0 is TabLayout's fill gravity.
        mTabLayout.setTabGravity(0);
        Context context = mTabLayout.getContext();
        if (context != null) {
            mTabLayout.setTabTextColors(ColorStateList.valueOf(AppActions.getColor(context, R.color.color_secondary_500)));
            mTabLayout.setSelectedTabIndicatorColor(AppActions.getColor(context, R.color.color_secondary_500));
        }
        tabLayout = mTabLayout;
        // The listener is added after both tabs, so the automatic selection of the first tab
        // inside addTab does not call showTab. No child fragment appears until a tab is selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A null tab maps to -1, which showTab ignores.
                int position = tab == null ? -1 : tab.getPosition();
                showTab(position);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab == null ? -1 : tab.getPosition();
                showTab(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void setResultHandler(@Nullable ResultCallback<CategoryItemResponse> resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Cleared in onDestroyView together with the view.
     */
    @NonNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment that the system recreates takes its inputs back from its arguments.
        Bundle args = getArguments();
        // Skipped when newInstance has already set categoryItem. Restoring must come before
        // bindViews, because updateCartButton reads categoryItem there.
        if (categoryItem == null && args != null) {
            Gson gson = new Gson();
            title = args.getString("title");
            tabIndex = args.getInt("tabIndex");
            selectedPackage = gson.fromJson(args.getString("selectedPackage"), SelectedPackageInfo.class);
            categoryItem = gson.fromJson(args.getString("categoryItem"), CategoryItemResponse.class);
            wellBeingService = gson.fromJson(args.getString("wellBeingService"), WellBeingServiceResponse.class);
        }
        setActionBarTitleText(getString(R.string.lbl_test_details));
        View view = inflater.inflate(R.layout.fragment_new_viajya_service_details, container, false);
        bindViews(view);
        setHasOptionsMenu(true);
        loadService(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the argument item's name and service id, or null and 0 when there is no item.
        logEvent("Test Details Screen", "View Page", categoryItem == null ? null : categoryItem.getServiceName(), categoryItem == null ? 0L : categoryItem.getServiceId(), null, false, 0.0, 0);
    }

}
