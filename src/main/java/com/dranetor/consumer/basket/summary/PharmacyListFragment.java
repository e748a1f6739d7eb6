/*
 * Fills the pharmacy part of the basket summary by fetching details for the pharmacy ids held in
 * CartManager and merging in each product's cart quantity. Results, empty replies and errors
 * arrive through ProductApi.PharmacyListener callbacks. Each callback acts only while the fragment
 * is added and hides the progress bar first. It then shows the list, the empty view, or an error
 * whose retry calls reloadProducts. The views and the product info holder come from
 * PharmacyBasketFragment.
 */
package com.dranetor.consumer.basket.summary;

import android.view.View;

import com.dranetor.consumer.product.request2.ProductApi;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PharmacyListFragment extends PharmacyBasketFragment {

    public static final Companion Companion = new Companion();

    public static PharmacyListFragment newInstance() {
        return Companion.newInstance();
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    protected void fetchPharmacyProducts() {

        // Ids are joined with commas and no prefix, suffix or limit. For example, ids 12 and 40
        // give "12,40", and no ids give an empty string.
        String ids = CollectionsKt.joinToString(CartManager.getInstance().getPharmacyItemIds(), ",", "", "", -1, "...", null);
        new ProductApi().fetchPharmacies(ids, new ProductApi.PharmacyListener() {

            @Override
            public void onPharmacies(List<Pharmacy> medicineList) {
                // Replies that arrive after the fragment has left its activity are dropped.
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(getMProgressbarProduct(), View.GONE);
                    UIExtensionsKt.setVisibility(getMLinearLayoutPharmacy(), View.VISIBLE);
                    // update quantity
                    for (Pharmacy pharmacy : medicineList) {
                        // Quantities come from the cart, not the server reply, so the list
                        // reflects what the user picked.
                        pharmacy.setQuantity(CartManager.getInstance().getPharmacyQuantity(pharmacy.getProductId()));
                    }
                    // Stored as a new mutable list, so later edits to the stored list leave
                    // medicineList itself unchanged.
                    getProductInfo().setPharmacyList(CollectionsKt.toMutableList(medicineList));
                    onRxProductsRemoved();
                }
            }

            @Override
            public void onEmpty() {
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(getMProgressbarProduct(), View.GONE);
                    getMTEmptyViewRetry().showEmpty();
                }
            }

            @Override
            public void onError(ResponseException hsException) {
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(getMProgressbarProduct(), View.GONE);
                    EmptyViewController emptyView = getMTEmptyViewRetry();
                    String message = hsException.getMessage();
                    PharmacyListFragment fragment = PharmacyListFragment.this;
                    // The retry lambda reloads through the outer fragment captured just above.
                    emptyView.showError(message, v -> retry(fragment, v));
                }
            }

            private void retry(PharmacyListFragment fragment, View view) {
                fragment.reloadProducts();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Create an instance of [PharmacyListFragment] with the provided arguments
         *
         * @return [PharmacyListFragment]
         */
        public final PharmacyListFragment newInstance() {
            return new PharmacyListFragment();
        }
    }
}
