/*
 * Shows a two-column grid of products for one id and lets the user change quantities, open a
 * product or go to the basket. The factory writes the id into the arguments bundle, and
 * onCreateView reads it back, wires the RecyclerView and adapter, then calls loadProducts.
 * loadProducts switches the progress bar and empty view around an asynchronous fetch. Quantity
 * changes from the adapter call showCartFragment, which shows the cart bar only while the basket
 * has items and installs a new cart summary child whose click opens the basket summary screen.
 */
package com.dranetor.consumer.product.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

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
import com.dranetor.consumer.product.request2.ProductDetailsApi;
import com.dranetor.consumer.widget.GridSpacingDecoration;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseFragment {
    public static final Factory Companion = new Factory(null);
    /**
     * Cleared whenever the view is destroyed, so no View from an old layout is kept.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Both views are assigned in onCreateView. loadProducts throws if it runs before that, because
     * it reads them with no null fallback.
     */
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    private CartInfoFragment cartFragment;
    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached to each
     * new RecyclerView.
     */
    private ProductAdapter adapter = new ProductAdapter(0, false, false);
    private long productId;

    /**
     * These static accessors let the anonymous fetch listener reach private fields. They return
     * whatever value is current when the callback runs.
     */
    public static final ProgressBar getProgressBar(
        ProductListFragment fragment) {
        return fragment.progressBar;
    }

    public static final ProductAdapter getAdapter(ProductListFragment fragment) {
        return fragment.adapter;
    }

    public static final TEmptyView getEmptyView(
        ProductListFragment fragment) {
        return fragment.emptyView;
    }

    /**
     * Used by the factory to set the id before the same value is written to the arguments bundle.
     */
    public static final void setProductId(
        ProductListFragment fragment,
        long id) {
        fragment.productId = id;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Called on each quantity change. Without a view the visibility step is skipped, but a new
     * child is still created and placed in the container.
     */
    protected final void showCartFragment() {
        FrameLayout frameLayout;
        View view = getView();
        if (view == null) {
            frameLayout = null;
        } else {
            frameLayout = view.findViewById(R.id.framelayout_container_products);
        }
        if (frameLayout != null) {
            // The cart bar is only shown while the cart holds items
            frameLayout.setVisibility(CartManager.getInstance().getBasketItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
        // A new cart summary is built on every call and replaces the previous one in the
        // container. For example, removing the last item hides the container but still swaps in a
        // new child.
        CartInfoFragment fragment = CartInfoFragment.Factory.newInstance$default(CartInfoFragment.Factory, null, 1, null);
        this.cartFragment = fragment;
        if (fragment != null) {
            fragment.setClickListener(new ResultCallback<Boolean>() {

                @Override
                public void onResult(Boolean result) {
                    // Opens the basket summary with both ids zero and replaces the whole screen
                    // container, not this fragment's child.
                    ProductListFragment.this.replaceScreen(R.id.rlayout_container, BasketSummaryFragment.Companion.create(0L, 0L));
                }
            });
        }
        replaceChildFragment(R.id.framelayout_container_products, this.cartFragment);
    }

    /**
     * Shows the progress bar and hides the empty view before fetching. Each of the three callbacks
     * then hides the progress bar and either fills the grid, shows the error with a retry, or
     * shows the empty state. Retry calls this method again, which starts a new fetch.
     */
    protected final void loadProducts() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            // Reached only when this runs before onCreateView has assigned the view. The call
            // throws, so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("mProgressBarProduct");
            throw null;
        } else {
            UIExtensionsKt.setViewVisibility(progressBar, View.VISIBLE);
            TEmptyView tEmptyView = this.emptyView;
            if (tEmptyView != null) {
                UIExtensionsKt.setViewVisibility(tEmptyView, View.GONE);
                ProductDetailsApi productDetailsApi = new ProductDetailsApi();
                productDetailsApi.fetchProductList(this.productId, new ProductDetailsApi.ProductDetailsListener() {

                    @Override
                    public void onProducts(List<? extends ProductDetails> list) {
                        Intrinsics.checkNotNullParameter(list, "list");
                        // A response can arrive after the fragment is detached. The isAdded check
                        // stops the callbacks from touching views in that case.
                        if (ProductListFragment.this.isAdded()) {
                            UIExtensionsKt.setViewVisibility(ProductListFragment.getProgressBar(ProductListFragment.this), View.GONE);
                            ProductListFragment.getAdapter(ProductListFragment.this).setProducts(list);
                        }
                    }

                    @Override
                    public void onProductListError(ResponseException responseException) {
                        Intrinsics.checkNotNullParameter(responseException, "exception");
                        if (ProductListFragment.this.isAdded()) {
                            UIExtensionsKt.setViewVisibility(ProductListFragment.getProgressBar(ProductListFragment.this), View.GONE);
                            // The TEmptyView is used through its EmptyViewController type to show
                            // the message with a retry handler.
                            EmptyViewController emptyView = ProductListFragment.getEmptyView(ProductListFragment.this);
                            String message = responseException.getMessage();
                            final ProductListFragment fragment = ProductListFragment.this;
                            emptyView.showError(message, new View.OnClickListener() {

                                public final void onClick(View view) {
                                    // Retry restarts the whole load, showing the progress bar
                                    // again and hiding the error.
                                    fragment.loadProducts();
                                }
                            });
                        }
                    }

                    @Override
                    public void onProductListEmpty() {
                        if (ProductListFragment.this.isAdded()) {
                            UIExtensionsKt.setViewVisibility(ProductListFragment.getProgressBar(ProductListFragment.this), View.GONE);
                            ProductListFragment.getEmptyView(ProductListFragment.this).showEmpty();
                        }
                    }
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewProduct");
                throw null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_products, viewGroup, false);
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the default, so a bundle without the key leaves the id
            // unchanged.
            productId = args.getLong("productId", productId);
        }
        ProgressBar progressBar = inflate.findViewById(R.id.progressbar_product);
        Intrinsics.checkNotNullExpressionValue(progressBar, "view.progressbar_product");
        this.progressBar = progressBar;
        TEmptyView tEmptyView = inflate.findViewById(R.id.temptyview_retry);
        Intrinsics.checkNotNullExpressionValue(tEmptyView, "view.temptyview_retry");
        this.emptyView = tEmptyView;
        RecyclerView recyclerView = inflate.findViewById(R.id.recycyle_view_products);
        // The edge margin dimension is cut to whole pixels; for example, 16.5 becomes 16.
        int dimension = (int) recyclerView.getResources().getDimension(R.dimen.content_edge_margin_horizontal);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
        // The span count of 2 matches the GridLayoutManager, so the spacing is worked out per
        // column.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dimension, true));
        // The listener is set before loadProducts, so items bound from the result already report
        // clicks and quantity changes.
        this.adapter.setListener(new ProductAdapter.ProductActionListener() {

            @Override
            public void onQuantityIncreased(ProductDetails productDetails) {
                Intrinsics.checkNotNullParameter(productDetails, "product");
                ProductListFragment.this.showCartFragment();
            }

            @Override
            public void onQuantityReduced(ProductDetails productDetails) {
                Intrinsics.checkNotNullParameter(productDetails, "product");
                ProductListFragment.this.showCartFragment();
            }

            @Override
            public void onProductClicked(ProductDetails productDetails) {
                Intrinsics.checkNotNullParameter(productDetails, "product");
                ProductListFragment fragment = ProductListFragment.this;
                // Opens the detail screen for the clicked product's id in the shared screen
                // container.
                fragment.replaceScreen(R.id.rlayout_container, ProductDetailFragment.Companion.create(productDetails.getProductId()));
            }
        });
        // Runs on every view creation, so each new view of this fragment fetches the list again.
        loadProducts();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final ProductListFragment newInstance(Long id) {
            ProductListFragment fragment = new ProductListFragment();
            // A null id becomes 0. The same value is written to the arguments under "productId" so
            // that onCreateView can read it after the fragment is recreated.
            ProductListFragment.setProductId(fragment, id == null ? 0 : id);
            Bundle args = new Bundle();
            args.putLong("productId", fragment.productId);
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }
    }
}
