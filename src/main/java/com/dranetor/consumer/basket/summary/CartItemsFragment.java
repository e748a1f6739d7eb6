/*
 * Lists the given products in a RecyclerView and tells the host through ChangeListener when an
 * item is clicked, removed, changes quantity or is replaced. The products list passed to the
 * Companion is held by reference and edited in place on removal and replacement. Replacing opens a
 * ProductListFragment for the item's category and id. When the user picks a product there, every
 * entry with the old id in the list is swapped for the choice, the cart is updated and the adapter
 * is refreshed.
 */
package com.dranetor.consumer.basket.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.basket.adapter.ProductAdapter;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.product.model.ProductDetails;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CartItemsFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    /**
     * Delegates to Companion; a null products list makes the removal and replacement handlers do
     * nothing.
     */
    public static CartItemsFragment newInstance(String title, List<ProductDetails> products, ChangeListener listener) {
        return Companion.newInstance(title, products, listener);
    }

    /**
     * Held by reference, not copied, so removals and replacements here change the caller's list.
     */
    private List<ProductDetails> products;
    private String title;
    private ChangeListener listener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Carries no details; the host has to re-read the cart itself to see what changed.
     */
    public interface ChangeListener {
        void onCartChanged();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycyle_view_products);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // A new adapter is built for each view creation and captured by the replace handler so it
        // can be notified after a swap.
        ProductAdapter adapter = new ProductAdapter(0, false);
        adapter.setItemListener(new ProductAdapter.Listener() {
            @Override
            public void onItemClick(ProductDetails productItem) {
                dispatchChange();
            }

            @Override
            public void onItemRemoved(int position, ProductDetails productItem) {
                // Only the backing list is edited by adapter position here; this handler makes no
                // CartManager call.
                List<ProductDetails> list = products;
                if (list != null) {
                    list.remove(position);
                    dispatchChange();
                }
            }

            @Override
            public void onQuantityChanged(ProductDetails productItem) {
                dispatchChange();
            }

            @Override
            public void onReplaceClick(int position, ProductDetails productItem) {
                // The picker is scoped to the replaced item's category and product id.
                ProductListFragment productListFragment = ProductListFragment.Factory.newInstance(
                        productItem.getCategoryId(), productItem.getProductId());
                productListFragment.setListener(new ProductListFragment.ProductSelectListener() {
                    @Override
                    public void onProductSelected(ProductDetails item) {
                        List<ProductDetails> list = products;
                        if (list != null) {
                            // find the positions of the product being replaced
                            List<Integer> positions = new ArrayList<>();
                            // Matching is by product id, so repeated entries of the same product
                            // are all collected. For example, ids [5, 7, 5] replacing 5 give
                            // positions [0, 2].
                            for (int index = 0; index < list.size(); index++) {
                                if (list.get(index).getProductId() == productItem.getProductId()) {
                                    positions.add(index);
                                }
                            }
                            // Removal from DiagnosticCart runs once per matching entry; the
                            // selected item takes the replaced one's place in the cart after it.
                            for (Integer index : positions) {
                                // put the new product at that position
                                list.set(index, item);
                                // remove the item from diagnostic cart
                                CartManager.getInstance().removeBasketItem(productItem.getProductId());
                            }
                            // Added once after the loop under the new item's id; if no position
                            // matched, the new item is still put into the cart.
                            CartManager.getInstance().putBasketItem(item.getProductId(), item);

                            adapter.notifyDataSetChanged();
                            // dispatch cart changed
                            dispatchChange();
                        }
                    }
                });
                // The picker goes into rlayout_container; the selection handler above runs only
                // when the user picks an item there.
                addScreen(R.id.rlayout_container, productListFragment);
            }
        });
        recyclerView.setAdapter(adapter);

        // Items are set after the listener and the adapter are attached.
        adapter.setItems(products);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * With no listener set, changes are not reported.
     */
    private void dispatchChange() {
        ChangeListener listener = this.listener;
        if (listener != null) {
            listener.onCartChanged();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Create an instance of [CartItemsFragment] with the provided arguments
         *
         * @return [CartItemsFragment]
         */
        public final CartItemsFragment newInstance(String title, List<ProductDetails> products, ChangeListener listener) {
            CartItemsFragment fragment = new CartItemsFragment();
            // Stored as given, not copied.
            fragment.products = products;
            fragment.title = title;
            fragment.listener = listener;
            return fragment;
        }
    }
}
