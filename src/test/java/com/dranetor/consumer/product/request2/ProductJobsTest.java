/*
 * Checks the product request classes and the cart without any screen. ProductApi and
 * ProductDetailsApi are called directly, and their single pending request is picked out of the
 * held queue. That request's BaseRequest listener is then given a JSON body or a VolleyError,
 * while the listener under test records each callback in events. The cart test works on the
 * CartManager singleton and clears it before and after.
 */
package com.dranetor.consumer.product.request2;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.product.model.ProductSearchRequest;
import com.dranetor.consumer.request2.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Medicine search through ProductApi, top products through ProductDetailsApi, and the product cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private RequestQueue queue;
    /**
     * Callback log. Each test compares the full list in order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void holdRequests() throws Exception {
        queue = DashboardScreens.holdRequests();
    }

    /**
     * Returns the one live request whose error listener is a BaseRequest; none or more than one
     * fails. Each test therefore cancels the answered request before starting another.
     */
    private Request<?> pending() {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof BaseRequest) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** MedicineSearchFragment's search posts the term; priced hits reach the screen, an empty list as empty. */
    @Test
    public void medicineSearchPostsTermAndReportsHitsOrEmpty() throws Exception {
        ProductApi.SearchListener listener = new ProductApi.SearchListener() {
            @Override public void onPharmacies(List<Pharmacy> pharmacies) { events.add("hits " + pharmacies.size()); }
            @Override public void onEmpty() { events.add("empty"); }
            @Override public void onError(ResponseException error) { events.add("error " + error.getErrorCode()); }
        };
        ProductSearchRequest query = new ProductSearchRequest();
        query.setSearchTerm("paracet");
        query.setAliasSearchType(1);
        query.setSearchCriteria(2);
        new ProductApi().searchPharmacies(query, listener);
        Request<?> request = pending();
        // The search goes to pharmacyautocomplete with the query fields in the request body.
        assertTrue(request.getUrl(), request.getUrl().endsWith("pharmacyautocomplete"));
        String body = new String(request.getBody());
        assertTrue(body, body.contains("\"searchTerm\":\"paracet\"") && body.contains("\"aliasSearchType\":1"));
        ((BaseRequest<?>) request.getErrorListener()).onResponse("[{\"productId\":3,\"netPrice\":12.5},{\"productId\":4,\"netPrice\":0},"
                + "{\"productId\":5,\"netPrice\":8}]");
        // Of the three hits, one has netPrice 0, so onPharmacies got two, recorded as "hits 2".
        // Cancelling the answered request lets pending() find only the second search.
        queue.cancelAll(r -> true);
        new ProductApi().searchPharmacies(query, listener);
        ((BaseRequest<?>) pending().getErrorListener()).onResponse("[]");
        // The empty array "[]" from the second search arrives as onEmpty.
        assertEquals(List.of("hits 2", "empty"), events);
    }

    /** The top-selling product list hands products to the product screen, an empty list as empty. */
    @Test
    public void productListReportsProductsOrEmpty() {
        ProductDetailsApi.ProductDetailsListener listener = new ProductDetailsApi.ProductDetailsListener() {
            @Override public void onProducts(List<? extends ProductDetails> products) {
                events.add("products " + products.get(0).getProductId());
            }
            @Override public void onProductListError(ResponseException error) { events.add("error " + error.getErrorCode()); }
            @Override public void onProductListEmpty() { events.add("empty"); }
        };
        // Called with null here and with 5L below; each call leaves exactly one request for
        // pending() to find.
        new ProductDetailsApi().fetchProductList(null, listener);
        ((BaseRequest<?>) pending().getErrorListener()).onResponse("[{\"productId\":21,\"productName\":\"Scale\"}]");
        queue.cancelAll(r -> true);
        new ProductDetailsApi().fetchProductList(5L, listener);
        ((BaseRequest<?>) pending().getErrorListener()).onErrorResponse(new VolleyError("offline"));
        // The VolleyError reaches onProductListError with code 406.
        assertEquals(List.of("products 21", "error 406"), events);
    }

    /** The basket as ProductDetailFragment and CartInfoFragment use it: quantities add up, zero drops out. */
    @Test
    public void cartCountsQuantitiesAndListsOnlyPositive() {
        // CartManager is a singleton shared by every test, so the basket is cleared first and
        // again at the end.
        CartManager cart = CartManager.getInstance();
        cart.clearBasketItems();
        ProductDetails scale = new ProductDetails();
        scale.setQuantity(2);
        ProductDetails band = new ProductDetails();
        band.setQuantity(0);
        cart.putBasketItem(21L, scale);
        cart.putBasketItem(22L, band);
        // The count is the sum of quantities, 2 + 0 = 2, while the id set lists only items with a
        // positive quantity, so band (22) is left out.
        assertEquals(2, cart.getBasketItemCount());
        assertEquals(Set.of(21L), cart.getBasketItemIds());
        assertEquals(2, cart.getBasketItemQuantity(21L));
        cart.removeBasketItem(21L);
        assertEquals(0, cart.getBasketItemCount());
        // An id no longer in the basket reports quantity 0.
        assertEquals(0, cart.getBasketItemQuantity(21L));
        cart.clearBasketItems();
    }
}
