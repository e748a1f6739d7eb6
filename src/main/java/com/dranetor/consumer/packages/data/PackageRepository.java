/*
 * Wraps the app's package, package-history, privilege-card, basket and discount requests behind
 * callback-style methods. Most public methods build one request object, often with the brand or
 * profile id from AppPreferences packed into a String array or with a model serialized by Gson.
 * They attach an anonymous BaseRequest.Listener and call addToRequestQueue, and that listener
 * relays onSuccess or onError to the caller's own interface. loadPackages and
 * fetchPackagesByCategory work differently: they store the caller's PackageListener in the
 * listener field and pass the repository itself as the request listener, so their results return
 * through this class's onSuccess and onError. The two static WithDefault helpers fill arguments
 * chosen by a bit mask before delegating.
 */
package com.dranetor.consumer.packages.data;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.doctor.request.PersonalDoctorsRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.api.BookedPackagesRequest;
import com.dranetor.consumer.packages.api.PackageByIdRequest;
import com.dranetor.consumer.packages.api.PackageCategoryRequest;
import com.dranetor.consumer.packages.api.PackageSearchRequest;
import com.dranetor.consumer.packages.api.PrivilegeCardBenefitsRequest;
import com.dranetor.consumer.packages.api.PrivilegeDiscountRequest;
import com.dranetor.consumer.packages.api.RemovePrivilegeDetailsRequest;
import com.dranetor.consumer.packages.api.UpdatePrivilegeDetailsRequest;
import com.dranetor.consumer.packages.api.UserPackageHistoryRequest2;
import com.dranetor.consumer.packages.api.UserPackageHistoryRequest;
import com.dranetor.consumer.packages.api.UserPackagesRequest;
import com.dranetor.consumer.packages.api.UserPrivilegesRequest;
import com.dranetor.consumer.packages.model.BasePackageResponse;
import com.dranetor.consumer.packages.model.BasePrivilegeResponse;
import com.dranetor.consumer.packages.model.DiscountResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.packages.model.PrivilegeCardDetails;
import com.dranetor.consumer.packages.model.PrivilegeCardUsers;
import com.dranetor.consumer.packages.model.UserPackageHistory;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.Gson;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class PackageRepository extends BaseService implements BaseRequest.Listener<List<PackageResponse>> {


    /**
     * Callback stored in the listener field by loadPackages and fetchPackagesByCategory; it
     * receives results relayed by this class's own onSuccess and onError.
     */
    public interface PackageListener {
        void onPackages(List<PackageResponse> packages);
        void onError(ResponseException exception);
    }

    /**
     * Same shape as PackageListener, but in this class only fetchPackagesList takes it, and it is
     * held by that call's anonymous listener rather than by the shared field.
     */
    public interface PackageListCallback {
        void onPackages(List<PackageResponse> packages);
        void onError(ResponseException exception);
    }

    public interface PackageDetailListener {
        void onPackage(PackageResponse pckg);
        void onError(ResponseException exception);
    }

    /**
     * onNoResults receives the caller's original search term, not anything from the response.
     */
    public interface SearchListener {
        void onResults(List<PackageResponse> packages);
        void onNoResults(String searchTerm);
        void onError(ResponseException exception);
    }

    /**
     * Taken only by fetchUserPackageHistory; HistoryListener has the same methods but is taken
     * only by fetchPackageHistory.
     */
    public interface HistoryCallback {
        void onHistory(List<UserPackageHistory> userPackageHistories);
        void onEmpty();
        void onError(ResponseException exception);
    }

    public interface UserPackageListener {
        void onPackage(UserPackageHistory userPackageHistory);
        void onError(ResponseException exception);
    }

    public interface HistoryListener {
        void onHistory(List<UserPackageHistory> userPackageHistories);
        void onEmpty();
        void onError(ResponseException exception);

    }

    public interface PrivilegeCardListener {
        void onCards(List<PrivilegeCardDetails> privilegeCardDetails);
        void onError(ResponseException exception);
    }
    public interface PrivilegeDetailsListener {
        void onDetails(List<PrivilegeCardDetails> userDetails);
        void onError(ResponseException exception);
    }
    public interface PrivilegeUsersListener {
        void onUsers(PrivilegeCardUsers privilegeCardUsers);
        void onError(ResponseException exception);
    }
    public interface BasketListener {
        void onBasket(BasketRequest basketRequest);
        void onError(ResponseException exception);
    }
    public interface BasePrivilegeListener {
        void onPrivilege(BasePrivilegeResponse basePrivilegeResponse);
        void onError(ResponseException exception);
    }

    public interface DiscountListener {
        void onDiscount(DiscountResponse discountResponse);
        void onError(ResponseException exception);
    }

    /**
     * Shared by loadPackages and fetchPackagesByCategory: each call overwrites it, and onSuccess
     * and onError deliver to whatever listener it holds when the response arrives, so the most
     * recently set listener receives the result.
     */
    private PackageListener listener;

    /**
     * The listener must be stored before addToRequestQueue, because the request reports back
     * through this repository's onSuccess and onError, which read the field. brandId is read from
     * AppPreferences on every call, but only the first branch uses it.
     */
    public final void loadPackages(int type, long text, long pkgBrand, PackageListener listener) {
        long brandId = AppPreferences.getInstance().getPocBrandId();
        this.listener = listener;
        UserPackagesRequest request;
        // A positive text selects the three-id request; zero or negative falls back to the
        // type-only request, and pkgBrand is then ignored. For example, text=0 and type=2 give new
        // UserPackagesRequest(2, this).
        if (text > 0) {
            request = new UserPackagesRequest(text, pkgBrand, brandId, this);
        } else {
            request = new UserPackagesRequest(type, this);
        }
        request.addToRequestQueue();
    }

    // Bits of i_t mark the arguments to replace with their defaults.
    public static void loadPackagesWithDefault(
            PackageRepository packageRepository,
            int i,
            long j,
            long j2,
            PackageListener packageListener,
            int i_t,
            Object obj
    ) {
        // Example: i_t=6 keeps the caller's i, sets j and j2 to 0, and so loadPackages takes its
        // type-only branch; i_t=1 replaces i with TYPE_ALL_PACKAGE and keeps j and j2. The obj
        // argument is not read here.
        if ((i_t & 1) != 0) {
            i = BasePackageResponse.Companion.getTYPE_ALL_PACKAGE();
        }
        if ((i_t & 2) != 0) {
            j = 0;
        }
        if ((i_t & 4) != 0) {
            j2 = 0;
        }
        packageRepository.loadPackages(i, j, j2, packageListener);
    }

    /**
     * Invoked with the result of a request built by loadPackages or fetchPackagesByCategory; if no
     * listener has been stored, the response is dropped without any call.
     */
    @Override
    public void onSuccess(List<PackageResponse> response) {
        if (this.listener != null) {
            // The listener gets the list as returned by toMutableList, not the response object itself.
            List<PackageResponse> responseList = CollectionsKt.toMutableList(response);
            this.listener.onPackages(responseList);
        }
    }

    /**
     * Errors follow the same path as successes: they go to the stored listener, and nothing
     * happens when it is null.
     */
    @Override
    public void onError(ResponseException exception) {
        if (this.listener != null) {
            this.listener.onError(exception);
        }
    }

    /**
     * A null callback is tolerated: the request is still queued, and both outcomes are then
     * ignored.
     */
    public final void fetchPackagesList(PackageListCallback callback) {
        new PackageCategoryRequest(new BaseRequest.Listener<List<PackageResponse>>() {

            public void onError(ResponseException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }

            public void onSuccess(List<PackageResponse> list) {
                if (callback != null) {
                    callback.onPackages(list);
                }
            }

        }).addToRequestQueue();
    }

    /**
     * No null check is made here, so listener must be non-null; otherwise delivering either
     * outcome throws NullPointerException.
     */
    public final void fetchPackageDetail(long id, PackageDetailListener listener) {
        new PackageByIdRequest(id, new BaseRequest.Listener<PackageResponse>() {
            @Override
            public void onError(ResponseException exception) {
                listener.onError(exception);
            }

            @Override
            public void onSuccess(PackageResponse response) {
                listener.onPackage(response);
            }
        }).addToRequestQueue();
    }

    /**
     * params order is brand id first, then the search term, and the search request receives them
     * in that order.
     */
    public final void searchPackages(String searchTerm, SearchListener callback) {
        long brandId = AppPreferences.getInstance().getPocBrandId();
        String[] params = new String[2];
        params[0] = String.valueOf(brandId);
        params[1] = searchTerm;
        new PackageSearchRequest(params, new BaseRequest.Listener<List<PackageResponse>>() {
            @Override
            public void onError(ResponseException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }

            @Override
            public void onSuccess(List<PackageResponse> response) {
                // The response must be non-null because isEmpty is called before the callback
                // check; an empty list reports onNoResults(searchTerm) instead of an empty
                // onResults.
                if (!response.isEmpty()) {
                    if (callback != null) {
                        callback.onResults(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onNoResults(searchTerm);
                    }
                }
            }

        }).addToRequestQueue();
    }

    /**
     * The first slot holds the profile id from getProfileID even though the local is named
     * brandId; the package id goes second. listener must be non-null because it is called
     * unchecked.
     */
    public final void fetchUserPackage(long id, UserPackageListener listener) {
        String brandId = AppPreferences.getInstance().getProfileID();
        String[] params = new String[2];
        params[0] = brandId;
        params[1] = String.valueOf(id);
        new UserPackageHistoryRequest(params, new BaseRequest.Listener<UserPackageHistory>() {
            @Override
            public void onError(ResponseException exception) {
                listener.onError(exception);
            }

            @Override
            public void onSuccess(UserPackageHistory packageHistory) {
                listener.onPackage(packageHistory);
            }

        }).addToRequestQueue();
    }

    /**
     * The order here is brand id, then profile id, which is the reverse of the profile-first array
     * in fetchUserPackage. listener is called without a null check.
     */
    public final void fetchPackageHistory(String profileId, HistoryListener listener) {

        long brandId = AppPreferences.getInstance().getPocBrandId();
        String[] params = new String[2];
        params[0] = String.valueOf(brandId);
        params[1] = profileId;

        new UserPackageHistoryRequest2(params, new BaseRequest.Listener<List<UserPackageHistory>>() {
            @Override
            public void onError(ResponseException exception) {
                listener.onError(exception);
            }

            @Override
            public void onSuccess(List<UserPackageHistory> packagesResponseList) {
                // Only a non-empty list is passed through toMutableList and given to onHistory; an empty
                // one calls onEmpty instead.
                if (!packagesResponseList.isEmpty()) {

                    List<UserPackageHistory> packageResponseList = CollectionsKt.toMutableList(packagesResponseList);
                    listener.onHistory(packageResponseList);
                } else {
                    listener.onEmpty();
                }
            }
        }).addToRequestQueue();
    }

    /**
     * The caller's profileId is passed straight through, with no brand id, and the card list is
     * handed to onDetails unchanged.
     */
    public final void fetchPrivilegeCards(String profileId, PrivilegeDetailsListener listener) {
        new UserPrivilegesRequest(profileId, new BaseRequest.Listener<List<PrivilegeCardDetails>>() {
            @Override
            public void onError(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onSuccess(List<PrivilegeCardDetails> response) {
                if (listener != null) {
                    listener.onDetails(response);
                }
            }
        }).addToRequestQueue();
    }


    public final void fetchBasketPrivileges(BasketRequest basketRequest, BasePrivilegeListener listener) {
        // The basket is turned into JSON by Gson before being handed to the request; the same pattern is
        // used in submitBasket and submitPrivilegeCardUsers.
        new PrivilegeDiscountRequest(new Gson().toJson(basketRequest), new BaseRequest.Listener<BasePrivilegeResponse>() {

            @Override
            public void onError(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onSuccess(BasePrivilegeResponse response) {
                if (listener != null) {
                    listener.onPrivilege(response);
                }
            }
        }).addToRequestQueue();
    }

    /**
     * Serializes the basket with Gson like fetchBasketPrivileges, and the listener receives the
     * BasketRequest that the request returns, not the object passed in.
     */
    public final void submitBasket(BasketRequest basketRequest, BasketListener listener) {
        new RemovePrivilegeDetailsRequest(new Gson().toJson(basketRequest), new BaseRequest.Listener<BasketRequest>() {

            @Override
            public void onError(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onSuccess(BasketRequest response) {
                if (listener != null) {
                    listener.onBasket(response);
                }
            }
        }).addToRequestQueue();
    }

    /**
     * Only the integer id is sent, and the resulting card list goes to onCards; a null listener
     * makes both outcomes no-ops.
     */
    public final void fetchPrivilegeCardDetails(int id, PrivilegeCardListener listener) {
        new PrivilegeCardBenefitsRequest(id, new BaseRequest.Listener<List<PrivilegeCardDetails>>() {

            @Override
            public void onError(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onSuccess(List<PrivilegeCardDetails> response) {
                if (listener != null) {
                    listener.onCards(response);
                }
            }
        }).addToRequestQueue();
    }

    public final void submitPrivilegeCardUsers(PrivilegeCardUsers privilegeCardUsers, PrivilegeUsersListener listener) {

        // The card users object is turned into JSON by Gson, and the response is returned to the listener
        // through onUsers.
        new UpdatePrivilegeDetailsRequest(new Gson().toJson(privilegeCardUsers), new BaseRequest.Listener<PrivilegeCardUsers>() {

            @Override
            public void onError(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onSuccess(PrivilegeCardUsers response) {
                if (listener != null) {
                    listener.onUsers(response);
                }
            }
        }).addToRequestQueue();
    }

    /**
     * Builds a seven-slot String array in a fixed order: brand id, profile id, pocId, serviceId,
     * doctor empId, i and l. Any missing piece becomes "0": a null invoiceBaseDetails zeroes slots
     * 2 to 4, a null doctorDetail zeroes only slot 4, and a null l zeroes slot 6. Example:
     * invoiceBaseDetails=null, i=3, l=null gives {brand, profile, "0", "0", "0", "3", "0"}.
     */
    public final void fetchDiscount(InvoiceBaseDetails invoiceBaseDetails, int i, Long l, DiscountListener listener) {
        long brandId = AppPreferences.getInstance().getPocBrandId();
        String profId = AppPreferences.getInstance().getProfileID();
        new BookedPackagesRequest(
                new String[]{
                        String.valueOf(brandId), profId,
                        String.valueOf(invoiceBaseDetails == null ? 0 : invoiceBaseDetails.pocId),
                        String.valueOf(invoiceBaseDetails == null ? 0 : invoiceBaseDetails.serviceId),
                        String.valueOf(invoiceBaseDetails == null ? 0 : (invoiceBaseDetails.doctorDetail != null ? invoiceBaseDetails.doctorDetail.empId : (long) 0)),
                        String.valueOf(i),
                        String.valueOf(l != null ? l.longValue() : 0)

                },
                new BaseRequest.Listener<DiscountResponse>() {
                    @Override
                    public void onError(ResponseException exception) {
                        if (listener != null) {listener.onError(exception);}
                    }

                    @Override
                    public void onSuccess(DiscountResponse discountResponse) {
                        if (listener != null) {listener.onDiscount(discountResponse);}
                    }
                }
        ).addToRequestQueue();
    }

    /**
     * Sends brand id then profile id through PersonalDoctorsRequest, whose listener yields
     * UserPackageHistory items. The list must be non-null, because isEmpty is called before the
     * callback is checked.
     */
    public final void fetchUserPackageHistory(String profileId, HistoryCallback callback) {
        long brandId = AppPreferences.getInstance().getPocBrandId();

        new PersonalDoctorsRequest(new String[]{String.valueOf(brandId), profileId}, new BaseRequest.Listener<List<UserPackageHistory>>() {
            @Override
            public void onError(ResponseException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(List<UserPackageHistory> doctorsList) {
                // An empty list calls onEmpty; otherwise the list goes to onHistory as is, without
                // the toMutableList step used in fetchPackageHistory.
                if (!doctorsList.isEmpty()) {
                    if (callback != null) {
                        callback.onHistory(doctorsList);
                    }
                } else {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            }

        }).addToRequestQueue();
    }

    // Bit 1 of i falls back to the current profile id.
    public static void fetchUserPackageHistoryWithDefault(PackageRepository packageRepository, String str, HistoryCallback historyCallback, int i, Object obj) {
        // Only bit 1 is tested: when it is set, the passed str is discarded and the stored profile
        // id is used; otherwise str goes through as given, even if null. obj is not read.
        if ((i & 1) != 0) {
            str = AppPreferences.getInstance().getProfileID();
        }
        packageRepository.fetchUserPackageHistory(str, historyCallback);
    }

    /**
     * Uses the same shared-field path as loadPackages: the listener is stored first, then a
     * category request reports back through this repository's onSuccess and onError. A later
     * loadPackages or fetchPackagesByCategory call replaces the listener that this result reaches.
     */
    public final void fetchPackagesByCategory(long catId, PackageListener listener) {
        this.listener = listener;
        new UserPackagesRequest(catId, this).addToRequestQueue();
    }
}
