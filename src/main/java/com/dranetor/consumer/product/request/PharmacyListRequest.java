/*
 * Sends a request body to the endpoint it is given, parses the reply as a list of Pharmacy entries
 * and hands the listener only the usable ones. The untyped onSuccess override casts the reply and
 * routes it to the typed filter, while errors go straight to the listener. The autocomplete
 * subclasses shown differ only in the endpoint they pass.
 */
package com.dranetor.consumer.product.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.product.model.Pharmacy;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class PharmacyListRequest extends BaseRequest {
    private final Listener<List<Pharmacy>> listener;

    public PharmacyListRequest(String url, String body, Listener<List<Pharmacy>> listener) {
        super(url, 2, 1, body, new TypeToken<List<? extends Pharmacy>>() {
        }.getType(), PharmacyListRequest.class.getSimpleName());
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "mOnGetMedicineSearchResultListener");
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(Object obj) {
        // The base class is used raw, so the reply arrives as Object. The unchecked cast relies on
        // the list type token given to the constructor.
        onSuccess((List<Pharmacy>) ((List) obj));
    }

    public void onSuccess(List<Pharmacy> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        ArrayList arrayList = new ArrayList();
        // Only entries with a positive price and a valid product id are passed on
        for (Pharmacy pharmacy : list) {
            boolean isValid = true;
            // Written as !(price > 0.0) so that a NaN price is rejected too. For example, price
            // 12.5 with id 0 is dropped, and so is price 0.0 with id 7.
            if (!(pharmacy.getNetPrice() > 0.0d) || pharmacy.getProductId() <= 0) {
                isValid = false;
            }
            if (isValid) {
                arrayList.add(pharmacy);
            }
        }
        // An empty or fully filtered list is still delivered through onSuccess as an empty list,
        // not as an error.
        this.listener.onSuccess(arrayList);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.listener.onError(responseException);
    }
}
