/*
 * Lets the user pick a replacement product. It fetches the products in range for a category and
 * product id, and on a tap hands the chosen item to the registered ProductSelectListener, then
 * closes itself. The Factory writes the ids both to fields and to the arguments Bundle, and
 * onCreateView reads them back from the arguments before loading. Loading shows the progress bar,
 * then either fills the adapter, shows the empty view, or shows an error with no retry action plus
 * a toast.
 */
package com.dranetor.consumer.basket.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.basket.adapter.ProductAdapter;
import com.dranetor.consumer.product.request2.ProductDetailsApi;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProductListFragment extends BaseFragment {

    public static final Factory Factory = new Factory();

    /**
     * Zero until set by the Factory or read back from the arguments.
     */
    private long categoryId;
    private long productId;
    private ProgressBar mProgressbarProduct;
    private TEmptyView mTEmptyViewRetry;
    private ProductSelectListener listener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Created with the fragment rather than with the view, so the same adapter instance is
     * reattached if the view is rebuilt, and loadProducts runs again each time.
     */
    private ProductAdapter adapter = new ProductAdapter(1, false);

    public interface ProductSelectListener {
        void onProductSelected(ProductDetails product);
    }

    // Helpers

    private void loadProducts() {
        // Each request shows the progress bar and hides any previous empty or error state first.
        UIExtensionsKt.setVisibility(mProgressbarProduct, View.VISIBLE);
        UIExtensionsKt.setVisibility(mTEmptyViewRetry, View.GONE);
        new ProductDetailsApi().fetchProductsInRange(categoryId, productId, new ProductDetailsApi.ProductDetailsListener() {
            @Override
            public void onProducts(List<? extends ProductDetails> list) {
                // Replies are ignored once the fragment is no longer added.
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(mProgressbarProduct, View.GONE);
                    // Replaces whatever items the adapter held.
                    adapter.setItems(list);
                }
            }

            @Override
            public void onProductListError(ResponseException exception) {
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(mProgressbarProduct, View.GONE);
                    EmptyViewController emptyView = mTEmptyViewRetry;
                    // The null second argument means no retry action is offered, unlike
                    // PharmacyListFragment.
                    emptyView.showError(exception.getMessage(), null);
                    UIExtensionsKt.showToast(exception.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onProductListEmpty() {
                if (isAdded()) {
                    UIExtensionsKt.setVisibility(mProgressbarProduct, View.GONE);
                    EmptyViewController emptyView = mTEmptyViewRetry;
                    emptyView.showEmpty();
                }
            }
        });
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * A [ProductSelectListener] implementation listening for when a product is selected.
     * @param listener: Callback listening when a product is selected.
     */
    public final void setListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Argument values take precedence, and the field value is only the fallback when a key
            // is absent, so a fragment rebuilt from its Bundle still gets both ids.
            categoryId = args.getLong("categoryId", categoryId);
            productId = args.getLong("productId", productId);
        }

        mProgressbarProduct = view.findViewById(R.id.progressbar_product);
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry);
        RecyclerView recyclerView = view.findViewById(R.id.recycyle_view_products);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ProductAdapter.Listener() {
            @Override
            public void onItemClick(ProductDetails productItem) {
                // The listener is read at tap time, and the selection is reported before the
                // fragment closes, so the caller's swap runs first.
                ProductSelectListener listener = ProductListFragment.this.listener;
                if (listener != null) {
                    listener.onProductSelected(productItem);
                }
                // Closes even when no listener is set.
                dismissOrPop();
            }

            // The remaining adapter events do nothing in this picker.
            @Override
            public void onItemRemoved(int position, ProductDetails productItem) {
            }

            @Override
            public void onQuantityChanged(ProductDetails productItem) {
            }

            @Override
            public void onReplaceClick(int position, ProductDetails productItem) {
            }
        });

        // Called only after the views and the adapter are wired, because loadProducts uses the
        // progress bar and the empty view.
        loadProducts();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Create an instance of [ProductListFragment] with the provided arguments
         *
         * @return [ProductListFragment]
         */
        public final ProductListFragment newInstance(long categoryId, long productId) {
            ProductListFragment fragment = new ProductListFragment();
            // Fields are set for immediate use and mirrored into the arguments so that
            // onCreateView can restore them.
            fragment.categoryId = categoryId;
            fragment.productId = productId;
            Bundle args = new Bundle();
            args.putLong("categoryId", categoryId);
            args.putLong("productId", productId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
