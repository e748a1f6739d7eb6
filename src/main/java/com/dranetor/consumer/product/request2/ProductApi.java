/*
 * Wraps backend calls for pharmacies, medicine details, advice lists and pharmacy search behind
 * small listener interfaces. Each method builds one request object with an anonymous
 * BaseRequest.Listener, then queues it with addToRequestQueue. That inner listener turns the raw
 * outcome into calls on the caller's listener, splitting empty lists from non-empty ones where the
 * listener has onEmpty. Nothing is returned; results arrive only through those callbacks. The
 * class keeps no fields of its own, and only fetchAdvise reads shared state, the user id from the
 * AppPreferences singleton.
 */
package com.dranetor.consumer.product.request2;

import com.google.gson.Gson;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.product.model.MedicineRequest;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.ProductInfo;
import com.dranetor.consumer.product.model.ProductSearchRequest;
import com.dranetor.consumer.product.request.AdviseListRequest;
import com.dranetor.consumer.product.request.MedicinesDetailsRequest;
import com.dranetor.consumer.product.request.PharmacyAutocompleteRequest;
import com.dranetor.consumer.product.request.PharmacyByIdRequest;
import com.dranetor.consumer.product.request.TopSellingPharmacyRequest;
import com.dranetor.consumer.util.AppPreferences;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProductApi extends BaseService {


    /**
     * Receives the outcome of fetchPharmacies and fetchDashboard: exactly one of the three methods
     * is called per response, and never for a null listener.
     */
    public interface PharmacyListener {
        void onPharmacies(@NotNull List<Pharmacy> pharmacies);
        void onEmpty();
        void onError(@NotNull ResponseException responseException);

    }

    /**
     * Receives fetchAdvise results; onAdvise is only called with a non-empty list.
     */
    public interface AdviseListener {
        void onAdvise(@NotNull List<? extends AdviseDetailsResponse> adviseDetails);
        void onEmpty();
        void onError(@NotNull ResponseException responseException);
    }

    /**
     * Has no empty case, because postMedicine forwards any successful ProductInfo as it is.
     */
    public interface ProductInfoListener {
        void onProductInfo(@NotNull ProductInfo medicine);
        void onError(@NotNull ResponseException responseException);
    }

    /**
     * Has the same shape as PharmacyListener but is used only by searchPharmacies, so search and
     * dashboard callers can be implemented separately.
     */
    public interface SearchListener {
        void onPharmacies(@NotNull List<Pharmacy> pharmacies);
        void onEmpty();
        void onError(@NotNull ResponseException responseException);

    }

    /**
     * The listener may be null, in which case the request still runs but both success and error
     * are silently dropped.
     */
    public void fetchPharmacies(@NotNull String medicineId, final ProductApi.PharmacyListener listener) {
        PharmacyByIdRequest request
                = new PharmacyByIdRequest(medicineId, new BaseRequest.Listener<List<Pharmacy>>() {
            @Override
            public void onSuccess(@NotNull List<Pharmacy> medicineList) {
                // An empty result goes to onEmpty instead of onPharmacies, so onPharmacies never
                // sees an empty list here.
                if (!medicineList.isEmpty()) {
                    if (listener != null) {
                        listener.onPharmacies(medicineList);
                    }
                } else {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException serviceException) {
                if (listener != null) {
                    listener.onError(serviceException);
                }
            }
        });
        // The request is only dispatched here; building it alone sends nothing.
        request.addToRequestQueue();

    }

    /**
     * The medicine is sent as a JSON body produced by Gson from its fields.
     */
    public void postMedicine(@NotNull MedicineRequest medicine, final ProductApi.ProductInfoListener listener) {
        String body = (new Gson()).toJson(medicine);
        MedicinesDetailsRequest request
                = new MedicinesDetailsRequest(body, new BaseRequest.Listener<ProductInfo>() {
            @Override
            public void onSuccess(@NotNull ProductInfo response) {
                // There is no empty check, so every successful response is handed on unchanged.
                if (listener != null) {
                    listener.onProductInfo(response);
                }
            }

            @Override
            public void onError(@NotNull ResponseException serviceException) {
                if (listener != null) {
                    listener.onError(serviceException);
                }
            }
        });
        request.addToRequestQueue();
    }

    /**
     * A null listener is allowed and means results are discarded.
     */
    public void fetchAdvise(Long patientId, boolean pastAdvise, int limit, final ProductApi.AdviseListener listener) {

        // Without a patient id the advice of the current user is requested.
        String[] resource = new String[]{AppPreferences.getInstance().getUserId(),
                (patientId != null ? patientId :
                        AppPreferences.getInstance().getUserId()).toString()
                , String.valueOf(pastAdvise), String.valueOf(limit)};
        AdviseListRequest request
                = new AdviseListRequest(resource,
                new BaseRequest.Listener<List<AdviseDetailsResponse>>() {
            @Override
            public void onSuccess(@NotNull List<AdviseDetailsResponse> adviseDetailsList) {
                if (!adviseDetailsList.isEmpty()) {
                    if (listener != null) {
                        listener.onAdvise(adviseDetailsList);
                    }
                } else {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException serviceException) {
                if (listener != null) {
                    listener.onError(serviceException);
                }
            }
        });
        request.addToRequestQueue();
    }

    public void fetchDashboard(final ProductApi.PharmacyListener listener) {
        TopSellingPharmacyRequest request
                = new TopSellingPharmacyRequest(new BaseRequest.Listener<List<Pharmacy>>() {
            @Override
            public void onSuccess(@NotNull List<Pharmacy> medicineList) {
                // The empty test runs on the unfiltered list, so a response whose items all have a
                // net price of zero or less reaches onPharmacies as an empty list, not onEmpty.
                if (!medicineList.isEmpty()) {
                    if (listener != null) {
                        // Only pharmacies with a positive net price are passed on.
                        List<Pharmacy > l = new ArrayList<Pharmacy>();
                        Iterator<Pharmacy > i
                                = medicineList.iterator();
                        while (i.hasNext()) {
                            Pharmacy m = i.next();
                            // Example: net prices 0, 12.5 and -1 leave one pharmacy, the one
                            // priced 12.5.
                            if (m.getNetPrice() > 0) {
                                l.add(m);
                            }
                        }
                        listener.onPharmacies(l);
                    }
                } else {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException serviceException) {
                if (listener != null) {
                    listener.onError(serviceException);
                }
            }
        });
        request.addToRequestQueue();
    }

    /**
     * The query is serialized with Gson and sent as the request body, the same way postMedicine
     * sends its medicine.
     */
    public void searchPharmacies(@NotNull ProductSearchRequest query, final ProductApi.SearchListener listener) {
        String body = new Gson().toJson(query);
        PharmacyAutocompleteRequest request
                = new PharmacyAutocompleteRequest(body, new BaseRequest.Listener<List<Pharmacy>>() {
            @Override
            public void onSuccess(@NotNull List<Pharmacy> response) {
                if (!response.isEmpty()) {
                    if (listener != null) {
                        listener.onPharmacies(response);
                    }
                } else {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }

            @Override
            public void onError(@NotNull ResponseException error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        request.addToRequestQueue();

    }

}
