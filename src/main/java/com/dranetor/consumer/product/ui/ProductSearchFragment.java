/*
 * Runs product searches for one search id and shows the results in a two-column grid. The fragment
 * acts as both the fetch listener and the adapter's action listener. search builds a request from
 * the id and the typed text and hands the fragment itself to the API, whose callbacks switch the
 * base search screen between results, error and no-data states. Quantity changes call
 * showCartFragment, which shows the cart bar only while the basket has items, creates the cart
 * summary child once and refreshes it after that. The search id survives recreation through saved
 * instance state, not arguments.
 */
package com.dranetor.consumer.product.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.basket.summary.BasketSummaryFragment;
import com.dranetor.consumer.basket.summary.CartInfoFragment;
import com.dranetor.consumer.basket.summary.ProductDetailFragment;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.adapter2.ProductAdapter;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.product.model.ProductSearchRequest;
import com.dranetor.consumer.product.request2.ProductDetailsApi;
import com.dranetor.consumer.app.ui.BaseSearchFragment;
import com.dranetor.consumer.widget.GridSpacingDecoration;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchFragment extends BaseSearchFragment
    implements ProductDetailsApi.ProductDetailsListener, ProductAdapter.ProductActionListener {
    public static final Factory Companion = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Final and built in the constructor, so it keeps its items across view recreation;
     * onViewCreated relies on this.
     */
    private final ProductAdapter adapter;
    private long searchId;
    /**
     * Holds the cart summary child once it has been created. showCartFragment treats null as not
     * yet created.
     */
    private CartInfoFragment loadingFragment;

    /**
     * Used by the factory, since newInstance sets only this field and writes nothing to arguments.
     */
    public static final void setSearchId(
        ProductSearchFragment fragment,
        long id) {
        fragment.searchId = id;
    }

    public ProductSearchFragment() {
        this.adapter = new ProductAdapter(0, false, false);
    }


    /**
     * Does nothing when there is no view. The first call creates and installs the child, then
     * returns. Once a child exists, later calls only refresh it, so after the second quantity
     * change the same child is refreshed, not replaced.
     */
    private final void showCartFragment() {
        View view = getView();
        if (view != null) {
            FrameLayout frameLayout = view.findViewById(R.id.framelayout_container);
            if (frameLayout != null) {
                // The cart bar is only shown while the cart holds items
                frameLayout.setVisibility(CartManager.getInstance().getBasketItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
            if (this.loadingFragment == null) {
                CartInfoFragment fragment = CartInfoFragment.Factory.newInstance$default(CartInfoFragment.Factory, null, 1, null);
                this.loadingFragment = fragment;
                if (fragment != null) {
                    fragment.setClickListener(new ResultCallback<Boolean>() {

                        @Override
                        public void onResult(Boolean result) {
                            // Opens the basket summary with both ids zero in the screen container.
                            ProductSearchFragment.this.replaceScreen(R.id.rlayout_container, BasketSummaryFragment.Companion.create(0L, 0L));
                        }
                    });
                }
                replaceChildFragment(R.id.framelayout_container, this.loadingFragment);
                return;
            }
            CartInfoFragment adviseType2DetailFragment = this.loadingFragment;
            if (adviseType2DetailFragment != null) {
                adviseType2DetailFragment.refresh();
            }
        }
    }


    @Override
    public void onProducts(List<? extends ProductDetails> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Ignores results that arrive after the fragment is detached.
        if (isAdded()) {
            showRecyclerView();
            adapter.setProducts(list);
        }
    }


    @Override
    public void onProductListError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAdded()) {
            showEmptyView();
            // A null click listener is passed here, whereas the product list screen passes a retry
            // handler.
            getEmptyView().showError(exception.getMessage(), null);
        }
    }


    @Override
    public void onProductClicked(ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "product");
        replaceScreen(R.id.rlayout_container, ProductDetailFragment.Companion.create(productDetails.getProductId()));
    }


    @Override
    public void onProductListEmpty() {
        if (isAdded()) {
            showNoDataFound();
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }


    @Override
    public void onQuantityIncreased(ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "product");
        // Only increases are tracked. onQuantityReduced updates the cart bar without logging an
        // event.
        trackEvent("Add To Cart", "View Page", productDetails.getProductName(), productDetails.getProductId());
        showCartFragment();
    }


    @Override
    public void onQuantityReduced(ProductDetails productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "product");
        showCartFragment();
    }


    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_background;
    }


    @Override
    protected void search(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        // Each call builds a new request and API object, and the results come back to this
        // fragment's callbacks. If the factory received null, a searchId of 0 is sent.
        ProductSearchRequest productSearchRequest = new ProductSearchRequest();
        productSearchRequest.setId(this.searchId);
        productSearchRequest.setSearchTerm(newText);
        ProductDetailsApi productDetailsApi = new ProductDetailsApi();
        productDetailsApi.searchProducts(productSearchRequest, this);
    }


    @Override
    protected String getSearchHint() {
        String string = getString(R.string.header_product_search);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.header_product_search)");
        return string;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the id saved in onSaveInstanceState. If the key is absent, the field's
            // current value is kept.
            this.searchId = savedInstanceState.getLong("search_id", this.searchId);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is what keeps the id after recreation, since the factory sets only the field.
        outState.putLong("search_id", this.searchId);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = getRecyclerView();
        // The edge margin is cut to whole pixels for the two-column spacing decoration.
        int dimension = (int) recyclerView.getResources().getDimension(R.dimen.content_edge_margin_horizontal);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dimension, true));
        // The adapter outlives the view, so items loaded before the view was recreated are shown
        // at once, without waiting for a new search.
        if (this.adapter.getItemCount() > 0) {
            UIExtensionsKt.setViewVisibility(getRecyclerView(), View.VISIBLE);
        }
        this.adapter.setListener(this);
        // Called here so the cart bar matches the current basket as soon as the view exists.
        showCartFragment();
    }

    protected final ProductAdapter getAdapter() {
        return this.adapter;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ProductSearchFragment newInstance(Long id) {
            ProductSearchFragment fragment = new ProductSearchFragment();
            // A null id becomes 0. It is stored only in the field, and from then on
            // onSaveInstanceState carries it across recreation.
            ProductSearchFragment.setSearchId(fragment, id == null ? 0 : id);
            return fragment;
        }
    }


}
