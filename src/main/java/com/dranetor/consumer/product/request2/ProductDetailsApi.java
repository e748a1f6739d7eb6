/*
 * Wraps backend calls that load product lists, product categories, dashboard advertisements and a
 * cart's grouped products. Each method builds one request with an anonymous BaseRequest.Listener,
 * then queues it, and that listener maps the response onto the caller's interface: a list, an
 * empty signal or an error. Most listeners are nullable and every call on them is guarded.
 * fetchPharmaciesByPin is the exception: its listener is NotNull and is called without a check.
 * fetchProductDetails alone may answer at once, without queuing anything, when it has no cart id.
 * The class has no fields, so its calls share no state.
 */
package com.dranetor.consumer.product.request2;

import com.google.gson.Gson;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.dashboard.model.NewDashboardResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.ProductCategory;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.product.model.ProductSearchRequest;
import com.dranetor.consumer.product.request.CategoryListRequest;
import com.dranetor.consumer.product.request.DashboardRequest;
import com.dranetor.consumer.product.request.DietBasketRequest;
import com.dranetor.consumer.product.request.OtherProductsRequest;
import com.dranetor.consumer.product.request.ProductAutocompleteRequest;
import com.dranetor.consumer.product.request.ProductListByBodyRequest;
import com.dranetor.consumer.product.request.TopSellingProductsRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public final class ProductDetailsApi extends BaseService {

    /**
     * Receives a map of product lists from fetchProductDetails; onError also covers the case where
     * no cart id was given.
     */
    public interface ProductMapListener {
        void onError(@NotNull ResponseException responseException);

        void onProducts(@NotNull Map<String, ? extends List<ProductDetails>> products);

        void onEmpty();

    }

    /**
     * Method names carry a Categories prefix so that one object can implement this and the product
     * listeners without clashes.
     */
    public interface ProductCategoryListener {
        void onCategoriesEmpty();

        void onCategories(@NotNull List<? extends ProductCategory> list);

        void onCategoriesError(@NotNull ResponseException responseException);
    }

    /**
     * Used by fetchPharmaciesByPin; onEmpty is only called when the response holds no
     * advertisement list at all.
     */
    public interface DashboardListener {
        void onError(@NotNull ResponseException responseException);

        void onAdvertisements(@NotNull List<NewDashboardItem> list);

        void onEmpty();
    }

    /**
     * Has no empty case; fetchProductsByIds passes even an empty list to onProducts.
     */
    public interface ProductDetailsCallback {
        void onProducts(@NotNull List<? extends ProductDetails> products);

        void onError(@NotNull ResponseException responseException);
    }

    /**
     * Shared by fetchProductList, fetchProductsInRange and searchProducts, which all separate
     * empty from non-empty results.
     */
    public interface ProductDetailsListener {
        void onProducts(@NotNull List<? extends ProductDetails> products);

        void onProductListError(@NotNull ResponseException responseException);

        void onProductListEmpty();
    }

    /**
     * A null patientId is sent as 0; the other two arguments are fixed at 0 and 50 for every call.
     */
    public void fetchProductList( Long patientId,
                              final @Nullable ProductDetailsApi.ProductDetailsListener listener) {
        TopSellingProductsRequest request
                = new TopSellingProductsRequest((patientId != null ? patientId : 0), 0, 50,
                new BaseRequest.Listener<List<ProductDetails>>() {
                    @Override
                    public void onSuccess(@NotNull List<ProductDetails> list) {
                        if (!list.isEmpty()) {
                            if (listener != null) {
                                listener.onProducts(list);
                            }
                        } else {
                            if (listener != null) {
                                listener.onProductListEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull ResponseException responseException) {
                        if (listener != null) {
                            listener.onProductListError(responseException);
                        }
                    }
                });
        request.addToRequestQueue();
    }

    /**
     * The ids are sent as the list's toString text, which for standard lists looks like "[3, 7]";
     * the list itself must not be null, or toString throws before any request is made.
     */
    public void fetchProductCategories(List <Long> categoryIdList,
                  final @Nullable ProductDetailsApi.ProductCategoryListener listener) {
        CategoryListRequest request
                = new CategoryListRequest(categoryIdList.toString(), new BaseRequest.Listener<List<ProductCategory>>() {
            @Override
            public void onSuccess(@NotNull List<ProductCategory> productCategoryList) {
                if (!productCategoryList.isEmpty()) {
                    if (listener != null) {
                        listener.onCategories(productCategoryList);
                    }
                } else {
                    if (listener != null) {
                        listener.onCategoriesEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                if (listener != null) {
                    listener.onCategoriesError(exception);
                }
            }
        });
        request.addToRequestQueue();
    }

    /**
     * The listener must be non-null, because unlike the other methods none of its calls are
     * guarded.
     */
    public void fetchPharmaciesByPin(@NotNull String pinCode, int numberOfDisplayedItems,
                          final @NotNull DashboardListener listener) {
        DashboardRequest request
                = new DashboardRequest(pinCode,numberOfDisplayedItems , new BaseRequest.Listener<NewDashboardResponse>() {

            @Override
            public void onSuccess(@NotNull NewDashboardResponse response) {
                List<NewDashboardItem> productList = response.getAdvertisementUrlList();
                // Only a null list counts as empty, so an empty but present list still goes to
                // onAdvertisements.
                if (productList != null) {
                    listener.onAdvertisements(productList);
                } else {
                    listener.onEmpty();
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                listener.onError(exception);
            }
        });
        request.addToRequestQueue();

    }

    /**
     * from and to are passed to the request unchanged, and results are split into products, empty
     * or error the same way as in fetchProductList.
     */
    public void fetchProductsInRange( long from,
                                     long to,
                                      final @Nullable ProductDetailsApi.ProductDetailsListener listener) {
        OtherProductsRequest request
                = new OtherProductsRequest(from, to, new BaseRequest.Listener<List<ProductDetails>>() {
            @Override
            public void onSuccess(@NotNull List<ProductDetails> list) {
                if (!list.isEmpty()) {
                    if (listener != null) {
                        listener.onProducts(list);
                    }
                } else {
                    if (listener != null) {
                        listener.onProductListEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                if (listener != null) {
                    listener.onProductListError(exception);
                }
            }
        });
        request.addToRequestQueue();

    }

    /**
     * The ids travel as the list's toString text, as in fetchProductCategories, so a null list
     * fails before any request is built.
     */
    public void fetchProductsByIds( List<Long> productIds,
                                @Nullable ProductDetailsApi.ProductDetailsCallback callback) {
        ProductListByBodyRequest
                request = new ProductListByBodyRequest(productIds.toString(), new BaseRequest.Listener<List<ProductDetails>>() {
            @Override
            public void onSuccess(@NotNull List<ProductDetails > list) {
                // An empty list is forwarded as a normal result, since ProductDetailsCallback has
                // no empty method.
                if (callback != null) {
                    callback.onProducts(list);
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        request.addToRequestQueue();

    }

    public void fetchProductDetails(Long cart_id,
                             @Nullable ProductDetailsApi.ProductMapListener listener) {

        // With a cart id, the grouped products are loaded, and an empty map is reported through
        // onEmpty.
        if (cart_id != null) {
            DietBasketRequest request = new DietBasketRequest(cart_id, new BaseRequest.Listener<Map<String, List<ProductDetails>>>() {
                @Override
                public void onSuccess(@NotNull Map<String, List<ProductDetails>> products) {
                    if (!products.isEmpty()) {
                        if (listener != null) {
                            listener.onProducts(products);
                        }
                    } else {
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }

                }

                @Override
                public void onError(@NotNull ResponseException exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
            request.addToRequestQueue();
        } else {
            if (listener != null) {
                // Without a cart id no request is queued; the listener gets a ResponseException
                // built with 404 straight away, on the caller's own call stack.
                listener.onError(new ResponseException(404));
            }
        }
    }

    /**
     * The query is sent as Gson JSON, and the same ProductSearchRequest type is also used by
     * ProductApi.searchPharmacies.
     */
    public void searchProducts( @NotNull ProductSearchRequest query,
                                final @Nullable ProductDetailsApi.ProductDetailsListener listener) {
        String body = new Gson().toJson(query);
        ProductAutocompleteRequest
                request = new ProductAutocompleteRequest(body, new BaseRequest.Listener<List<Pharmacy>>() {
            @Override
            public void onSuccess( @NotNull List<Pharmacy> list) {
                if (!list.isEmpty()) {
                    if (listener != null) {
                        // A List of Pharmacy is accepted here as a List of ProductDetails, which
                        // the compiler allows only because Pharmacy is a subtype of
                        // ProductDetails.
                        listener.onProducts(list);
                    }
                } else {
                    if (listener != null) {
                        listener.onProductListEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                if (listener != null) {
                    listener.onProductListError(exception);
                }
            }
        });
        request.addToRequestQueue();
    }

}
