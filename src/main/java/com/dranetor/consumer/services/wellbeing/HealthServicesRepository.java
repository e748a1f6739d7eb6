/*
 * Builds backend requests for diagnostic categories, wellness and home consultation services and
 * the dashboard, queues each with addToRequestQueue, and turns the asynchronous reply into calls
 * on one of five callback interfaces. Requests that need a location read the pin code from the
 * saved filter preference at call time, falling back to "0" or to "" depending on the method. POC
 * requests are serialized to a JSON body with Gson. Most category lists pass through
 * notifyCategoryResult, which reports empty or sorts and reports success, and well-being lists
 * pass through notifyWellBeingResult; the static helpers with a mask fill in default arguments
 * before delegating.
 */
package com.dranetor.consumer.services.wellbeing;

import com.google.gson.Gson;
import com.dranetor.consumer.feature.diagnostic.request.DashboardRequest;
import com.dranetor.consumer.wellness2.DiagnosticPocRequest;
import com.dranetor.consumer.feature.diagnostic.request.DiagnosticsCategoryByIdRequest;
import com.dranetor.consumer.feature.diagnostic.request.DiagnosticsCategoryByNameRequest;
import com.dranetor.consumer.feature.diagnostic.request.TestsRequest2;
import com.dranetor.consumer.servicecategory.request.HomeConsultationServicesListRequest;
import com.dranetor.consumer.servicecategory.request.HomeConsultationServicesRequest;
import com.dranetor.consumer.request.PopularDoctorServicesRequest;
import com.dranetor.consumer.request.ServiceCategoryRequest;
import com.dranetor.consumer.wellness2.WellnessCategoriesRequest;
import com.dranetor.consumer.wellness2.WellnessPocRequest;
import com.dranetor.consumer.wellness2.WellnessServicesByTypeRequest;
import com.dranetor.consumer.wellness2.WellnessServicesRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.HSPOCRequest;
import com.dranetor.consumer.hsservices.model.HSServicesRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Issues health service requests and forwards their results to the given callbacks.
 */
public final class HealthServicesRepository extends BaseService {

    /**
     * Used by requestCategoryList and fetchCategoryById; it has no empty case, so the first passes
     * an empty list to onSuccess and the second drops it without any call.
     */
    public interface CategoryResultCallback {
        void onSuccess(List<? extends CategoryItemResponse> categories);

        void onError(ResponseException exception);
    }

    /**
     * Used only by requestCategoryListWithListener, through CategoryListenerCallback.
     */
    public interface CategoryListener {
        void onCategoriesLoaded(List<? extends CategoryItemResponse> categories);

        void onCategoriesLoadFailed(ResponseException exception);
    }

    /**
     * Filled by notifyCategoryResult: onEmpty for an empty list, otherwise onSuccess with the list
     * sorted in place.
     */
    public interface CategoryCallback {
        void onSuccess(List<? extends CategoryItemResponse> categories);

        void onEmpty();

        void onError(ResponseException exception);
    }

    /**
     * Filled by DashboardResponseCallback, where onDashboardEmpty means the reply had no
     * advertisement list at all.
     */
    public interface DashboardCallback {
        void onDashboardItems(List<NewDashboardItem> items);

        void onDashboardEmpty();

        void onDashboardError(ResponseException exception);
    }

    /**
     * onEmpty is called both by notifyWellBeingResult and directly by
     * fetchWellBeingByPoc, when the response list is empty.
     */
    public interface WellBeingCallback {
        /**
         * Unlike CategoryCallback, the list arrives in the order the server sent it.
         */
        void onSuccess(List<? extends WellBeingServiceResponse> services);

        void onEmpty();

        void onError(ResponseException exception);
    }

    /**
     * Static route to the private notifyCategoryResult; the anonymous category listeners in this
     * class pass their results through here.
     */
    public static final void dispatchCategories(HealthServicesRepository repository,
                                                List<? extends CategoryItemResponse> categories,
                                                CategoryCallback callback) {
        repository.notifyCategoryResult(categories, callback);
    }

    /**
     * Static route to the private notifyWellBeingResult, used by the anonymous well-being
     * listeners.
     */
    public static final void dispatchWellBeingServices(HealthServicesRepository repository,
                                                       List<? extends WellBeingServiceResponse> services,
                                                       WellBeingCallback callback) {
        repository.notifyWellBeingResult(services, callback);
    }

    /**
     * Calls {@link #requestCategoryList} with default values for the arguments flagged in {@code mask}.
     */
    public static void requestCategoryListWithDefaults(HealthServicesRepository repository, int categoryIndex,
                                                       Long categoryId, Long typeId,
                                                       CategoryResultCallback callback, int mask, Object marker) {
        // Bit 1 sets categoryIndex to 0, bit 2 sets categoryId to null so that requestCategoryList
        // uses the saved brand id, and bit 4 sets typeId to 1002. For example, mask 6 keeps
        // categoryIndex but sends a null categoryId and typeId 1002.
        repository.requestCategoryList((mask & 1) != 0 ? 0 : categoryIndex,
                (mask & 2) != 0 ? null : categoryId,
                (mask & 4) != 0 ? Long.valueOf(1002L) : typeId,
                callback);
    }

    /**
     * Calls {@link #requestCategoryListWithListener} with default values for the arguments flagged in
     * {@code mask}.
     */
    public static void requestCategoryListWithListenerDefaults(HealthServicesRepository repository,
                                                               int categoryIndex, Long categoryId, Long typeId,
                                                               CategoryListener listener, int mask, Object marker) {
        // Same mask bits and defaults as requestCategoryListWithDefaults, but the result goes to a
        // CategoryListener through the by-id request.
        repository.requestCategoryListWithListener((mask & 1) != 0 ? 0 : categoryIndex,
                (mask & 2) != 0 ? null : categoryId,
                (mask & 4) != 0 ? Long.valueOf(1002L) : typeId,
                listener);
    }

    /**
     * Calls {@link #fetchDashboard}; when flagged in {@code mask}, the pin code is taken from the
     * saved filter preference, or "0" if there is none.
     */
    public static void fetchDashboardWithDefaults(HealthServicesRepository repository, String pinCode,
                                                  int category, int serviceType, DashboardCallback listener,
                                                  int mask, Object marker) {
        // Only bit 1 matters here; category and serviceType are always passed as given.
        if ((mask & 1) != 0) {
            FilterPreference filterPreference = AppPreferences.getInstance().getFilterPreference();
            Address address = filterPreference != null ? filterPreference.address : null;
            pinCode = address != null && address.pinCode != null ? address.pinCode : "0";
        }
        repository.fetchDashboard(pinCode, category, serviceType, listener);
    }

    /**
     * Calls {@link #fetchCategoriesByIndex} with default values for the arguments flagged in {@code mask}.
     */
    public static void fetchCategoriesByIndexWithDefaults(HealthServicesRepository repository, int index,
                                                          boolean withFavorites, CategoryCallback callback,
                                                          int mask, Object marker) {
        // Bit 1 sets index to 50 and bit 2 sets withFavorites to false, so mask 3 calls
        // fetchCategoriesByIndex(50, false, callback).
        repository.fetchCategoriesByIndex((mask & 1) != 0 ? 50 : index,
                (mask & 2) != 0 ? false : withFavorites,
                callback);
    }

    public final void requestCategoryList(int categoryIndex, @Nullable Long categoryId,
                                          @Nullable Long typeId,
                                          @Nullable CategoryResultCallback callback) {
        FilterPreference filterPreference = AppPreferences.getInstance().getFilterPreference();
        Address address = filterPreference != null ? filterPreference.address : null;
        // Falls back to "0" when there is no filter preference, no address or no pin code.
        String pinCode = address != null && address.pinCode != null ? address.pinCode : "0";
        // The parameters are sent in this order: "true" only when categoryIndex is 1 (so 0 or 2
        // give "false"), the category id or else the saved brand id, the pin code, and typeId,
        // which String.valueOf turns into "null" when it is null.
        String[] params = {
                String.valueOf(categoryIndex == 1),
                String.valueOf(categoryId == null ? AppPreferences.getInstance().getPocBrandId() : categoryId),
                pinCode,
                String.valueOf(typeId)
        };

        // CategoryDelegateCallback skips notifyCategoryResult, so the list is neither sorted nor
        // checked for empty.
        DiagnosticsCategoryByNameRequest request = new DiagnosticsCategoryByNameRequest(params,
                new CategoryDelegateCallback(callback));
        request.addToRequestQueue();
    }

    public final void fetchWellBeingByPoc(@NotNull HSPOCRequest request,
                                          @Nullable WellBeingCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        // The whole request object becomes the JSON body of the POC request.
        String body = new Gson().toJson(request);
        BaseRequest.Listener<List<WellBeingServiceResponse>> listener = new BaseRequest.Listener<List<WellBeingServiceResponse>>() {
            @Override
            public void onSuccess(@NotNull List<WellBeingServiceResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // The empty case is handled here, so dispatchWellBeingServices only ever receives
                // a non-empty list from this listener; the outcome matches what
                // notifyWellBeingResult would do on its own.
                if (!response.isEmpty()) {
                    dispatchWellBeingServices(HealthServicesRepository.this, response, callback);
                } else {
                    // The captured callback may be null, in which case an empty reply is dropped
                    // without any call.
                    WellBeingCallback wellBeingCallback = callback;
                    if (wellBeingCallback != null) {
                        wellBeingCallback.onEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                WellBeingCallback wellBeingCallback = callback;
                if (wellBeingCallback != null) {
                    wellBeingCallback.onError(exception);
                }
            }
        };

        DiagnosticPocRequest diagnosticPocRequest = new DiagnosticPocRequest(body, listener);
        diagnosticPocRequest.addToRequestQueue();
    }

    public final void requestCategoryListWithListener(int categoryIndex, @Nullable Long categoryId,
                                                      @Nullable Long typeId,
                                                      @NotNull CategoryListener listener) {
        // The listener must be non-null because CategoryListenerCallback calls it without
        // checking.
        Intrinsics.checkNotNullParameter(listener, "listener");

        FilterPreference filterPreference = AppPreferences.getInstance().getFilterPreference();
        Address address = filterPreference != null ? filterPreference.address : null;
        String pinCode = address != null && address.pinCode != null ? address.pinCode : "0";
        // Built exactly as in requestCategoryList, including the "0" pin fallback; only the
        // request class and the listener type differ.
        String[] params = {
                String.valueOf(categoryIndex == 1),
                String.valueOf(categoryId == null ? AppPreferences.getInstance().getPocBrandId() : categoryId),
                pinCode,
                String.valueOf(typeId)
        };

        DiagnosticsCategoryByIdRequest request = new DiagnosticsCategoryByIdRequest(params,
                new CategoryListenerCallback(listener));
        request.addToRequestQueue();
    }

    public final void fetchServiceCategories(@NotNull HSServicesRequest serviceRequest,
                                             @Nullable CategoryCallback callback) {
        Intrinsics.checkNotNullParameter(serviceRequest, "serviceRequest");
        // The services request object is serialized whole as the JSON body.
        String body = new Gson().toJson(serviceRequest);
        BaseRequest.Listener<List<CategoryItemResponse>> listener = new BaseRequest.Listener<List<CategoryItemResponse>>() {
            @Override
            public void onSuccess(@NotNull List<CategoryItemResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A non-empty list is sorted in place before onSuccess; an empty one leads to
                // onEmpty.
                dispatchCategories(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                CategoryCallback categoryCallback = callback;
                if (categoryCallback != null) {
                    categoryCallback.onError(exception);
                }
            }
        };

        TestsRequest2 request = new TestsRequest2(body, listener);
        request.addToRequestQueue();
    }

    public final void fetchDefaultCategories(@Nullable CategoryCallback callback) {
        // The default call sends "false" as the first request parameter.
        fetchSubcategories(false, callback);
    }

    public final void fetchSubcategories(boolean fetchUntilChildren,
                                         @Nullable CategoryCallback callback) {
        // Brand id and POC id are read from preferences at call time, so changing them affects
        // only later calls.
        long brandId = AppPreferences.getInstance().getPocBrandId();
        String pocId = String.valueOf(AppPreferences.getInstance().getPocId());
        FilterPreference filterPreference = AppPreferences.getInstance().getFilterPreference();
        Address address = filterPreference != null ? filterPreference.address : null;
        // Here the fallback pin code is the empty string, not the "0" used by the diagnostics
        // category requests.
        String pinCode = address != null && address.pinCode != null ? address.pinCode : "";
        // Parameter order: the flag as "true" or "false", POC id, pin code, brand id.
        String[] params = {
                String.valueOf(fetchUntilChildren),
                pocId,
                pinCode,
                String.valueOf(brandId)
        };

        ServiceCategoryRequest request = new ServiceCategoryRequest(params,
                new BaseRequest.Listener<CategoryItemResponse>() {
                    @Override
                    public void onSuccess(@NotNull CategoryItemResponse response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        // The reply is a tree; the usable list is the children of the first
                        // top-level entry whose category id is 3.
                        List<CategoryItemResponse> categoryItemResponseList = response.getCategoryItemResponseList();
                        // Any missing level returns with no callback at all, neither onEmpty nor
                        // onError, so the caller may wait forever. For example, a top level of ids
                        // 1 and 2 produces no call.
                        if (categoryItemResponseList == null) {
                            return;
                        }
                        CategoryItemResponse category =
                                categoryItemResponseList
                                        .stream()
                                        .filter((item) -> item.getCategoryId() == 3L)
                                        .findFirst()
                                        .orElse(null);
                        if (category == null) {
                            return;
                        }
                        List<CategoryItemResponse> children = category.getCategoryItemResponseList();
                        // A null child list is dropped silently, but an empty one reaches onEmpty
                        // through notifyCategoryResult. For example, an entry with id 3 and
                        // children a and b gives onSuccess with a and b sorted.
                        if (children == null) {
                            return;
                        }
                        dispatchCategories(HealthServicesRepository.this, children, callback);
                    }

                    @Override
                    public void onError(@NotNull ResponseException exception) {
                        Intrinsics.checkNotNullParameter(exception, "exception");
                        CategoryCallback categoryCallback = callback;
                        if (categoryCallback != null) {
                            categoryCallback.onError(exception);
                        }
                    }
                });
        request.addToRequestQueue();
    }

    public final void fetchDashboard(@NotNull String pinCode, int category, int serviceType,
                                     @NotNull DashboardCallback listener) {
        Intrinsics.checkNotNullParameter(pinCode, "pinCode");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Parameter order: category, service type, pin code, with the numbers turned into decimal
        // strings.
        String[] params = {
                String.valueOf(category),
                String.valueOf(serviceType),
                pinCode
        };
        // DashboardResponseCallback decides between items, empty and error.
        DashboardRequest dashboardRequest = new DashboardRequest(params,
                new DashboardResponseCallback(listener));
        dashboardRequest.addToRequestQueue();
    }

    public final void fetchAllCategories(@Nullable CategoryCallback callback) {
        // Takes no parameters and reports through notifyCategoryResult, so results arrive sorted
        // or as onEmpty.
        HomeConsultationServicesRequest request = new HomeConsultationServicesRequest(new BaseRequest.Listener<List<CategoryItemResponse>>() {
            @Override
            public void onSuccess(@NotNull List<CategoryItemResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                dispatchCategories(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                CategoryCallback categoryCallback = callback;
                if (categoryCallback != null) {
                    categoryCallback.onError(exception);
                }
            }
        });
        request.addToRequestQueue();
    }

    public final void fetchWellBeingPocServices(@NotNull HSPOCRequest request,
                                                @Nullable WellBeingCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        String body = new Gson().toJson(request);
        BaseRequest.Listener<List<WellBeingServiceResponse>> listener = new BaseRequest.Listener<List<WellBeingServiceResponse>>() {
            @Override
            public void onSuccess(@NotNull List<WellBeingServiceResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // An empty list goes through notifyWellBeingResult and ends in onEmpty.
                dispatchWellBeingServices(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                WellBeingCallback wellBeingCallback = callback;
                if (wellBeingCallback != null) {
                    wellBeingCallback.onError(exception);
                }
            }
        };
        HomeConsultationServicesListRequest pocRequest = new HomeConsultationServicesListRequest(body, listener);
        pocRequest.addToRequestQueue();
    }

    public final void fetchCategoriesByIndex(int index, boolean withFavorites,
                                             @Nullable CategoryCallback callback) {
        String indexValue = String.valueOf(index);
        FilterPreference filterPreference = AppPreferences.getInstance().getFilterPreference();
        Address address = filterPreference != null ? filterPreference.address : null;
        // Falls back to the empty string, as fetchSubcategories does.
        String pinCode = address != null && address.pinCode != null ? address.pinCode : "";
        // Parameter order: index, pin code, withFavorites as "true" or "false".
        String[] params = {
                indexValue,
                pinCode,
                String.valueOf(withFavorites)
        };

        PopularDoctorServicesRequest request = new PopularDoctorServicesRequest(params,
                new BaseRequest.Listener<CategoryItemResponse>() {
                    @Override
                    public void onSuccess(@NotNull CategoryItemResponse response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        // Same extraction as in fetchSubcategories: children of the first
                        // top-level entry with category id 3, and a silent return when any level
                        // is missing.
                        List<CategoryItemResponse> categoryItemResponseList = response.getCategoryItemResponseList();
                        if (categoryItemResponseList == null) {
                            return;
                        }
                        CategoryItemResponse category =
                                categoryItemResponseList
                                        .stream()
                                        .filter((item) -> item.getCategoryId() == 3L)
                                        .findFirst()
                                        .orElse(null);
                        if (category == null) {
                            return;
                        }
                        List<CategoryItemResponse> children = category.getCategoryItemResponseList();
                        if (children == null) {
                            return;
                        }
                        dispatchCategories(HealthServicesRepository.this, children, callback);
                    }

                    @Override
                    public void onError(@NotNull ResponseException exception) {
                        Intrinsics.checkNotNullParameter(exception, "exception");
                        CategoryCallback categoryCallback = callback;
                        if (categoryCallback != null) {
                            categoryCallback.onError(exception);
                        }
                    }
                });
        request.addToRequestQueue();
    }

    public final void fetchCategoryById(@Nullable Long categoryId,
                                        @Nullable CategoryResultCallback callback) {
        // NonEmptyCategoryCallback passes a non-empty list on unsorted and makes no call at all
        // for an empty one.
        BaseRequest.Listener<List<CategoryItemResponse>> listener =
                new NonEmptyCategoryCallback(callback);
        // categoryId is passed on as given, null included.
        WellnessCategoriesRequest request = new WellnessCategoriesRequest(categoryId, listener);
        request.addToRequestQueue();
    }

    public final void fetchWellBeingServices(@NotNull HSPOCRequest request,
                                             @Nullable WellBeingCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        String body = new Gson().toJson(request);
        BaseRequest.Listener<List<WellBeingServiceResponse>> listener = new BaseRequest.Listener<List<WellBeingServiceResponse>>() {
            @Override
            public void onSuccess(@NotNull List<WellBeingServiceResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // Empty lists end in onEmpty and non-empty ones in onSuccess, unsorted.
                dispatchWellBeingServices(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                WellBeingCallback wellBeingCallback = callback;
                if (wellBeingCallback != null) {
                    wellBeingCallback.onError(exception);
                }
            }
        };
        // The services request answers with categories; the centre list of the services comes from
        // the wellness POC request, which fits this listener.
        WellnessPocRequest servicesRequest = new WellnessPocRequest(body, listener);
        servicesRequest.addToRequestQueue();
    }

    public final void fetchWellBeingAdvice(@NotNull HSPOCRequest request,
                                           @Nullable WellBeingCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        String body = new Gson().toJson(request);
        BaseRequest.Listener<List<WellBeingServiceResponse>> listener = new BaseRequest.Listener<List<WellBeingServiceResponse>>() {
            @Override
            public void onSuccess(@NotNull List<WellBeingServiceResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                dispatchWellBeingServices(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                WellBeingCallback wellBeingCallback = callback;
                if (wellBeingCallback != null) {
                    wellBeingCallback.onError(exception);
                }
            }
        };
        // Builds the same WellnessPocRequest with the same result handling as
        // fetchWellBeingServices.
        WellnessPocRequest pocRequest = new WellnessPocRequest(body, listener);
        pocRequest.addToRequestQueue();
    }

    public final void fetchCategoriesByQuery(@Nullable String query,
                                             @Nullable CategoryCallback callback) {
        BaseRequest.Listener<List<CategoryItemResponse>> listener = new BaseRequest.Listener<List<CategoryItemResponse>>() {
            @Override
            public void onSuccess(@NotNull List<CategoryItemResponse> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                dispatchCategories(HealthServicesRepository.this, response, callback);
            }

            @Override
            public void onError(@NotNull ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                CategoryCallback categoryCallback = callback;
                if (categoryCallback != null) {
                    categoryCallback.onError(exception);
                }
            }
        };
        // A null query is sent as the empty string.
        WellnessServicesByTypeRequest request = new WellnessServicesByTypeRequest(query == null ? "" : query, listener);
        request.addToRequestQueue();
    }

    private void notifyCategoryResult(List<? extends CategoryItemResponse> categoryItems,
                                      CategoryCallback callback) {
        // With no callback the result is dropped and the list is not sorted.
        if (callback == null) {
            return;
        }
        if (categoryItems.isEmpty()) {
            callback.onEmpty();
        } else {
            // Sorts the given list in place by CategoryItemResponse's own ordering, so the list
            // object the request handed over is changed as well.
            Collections.sort(categoryItems);
            callback.onSuccess(categoryItems);
        }
    }

    private void notifyWellBeingResult(List<? extends WellBeingServiceResponse> responses,
                                       WellBeingCallback callback) {
        if (callback == null) {
            return;
        }
        // No sorting here; the list goes on unchanged.
        if (!responses.isEmpty()) {
            callback.onSuccess(responses);
        } else {
            callback.onEmpty();
        }
    }
}
