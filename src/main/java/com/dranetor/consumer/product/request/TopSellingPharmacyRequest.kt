/*
 * Posts for the top selling pharmacies and returns the parsed Pharmacy list to an optional
 * listener.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.request2.BaseRequest

/**
 * The query is fixed: categoryId is "0" and from=0&size=20 asks for the first twenty entries, so
 * every instance sends the same URL.
 */
class TopSellingPharmacyRequest(private val listener: BaseRequest.Listener<List<Pharmacy>>?) : BaseRequest<List<Pharmacy>>(
        String.format("pharmacy/gettopsellingpharmacy?categoryId=%s&from=0&size=20","0"),
        Request.Method.POST,
        0,
        object : TypeToken<List<Pharmacy>>() {}.type,
        PharmacyByIdRequest::class.java.canonicalName) {

    // Declared public, it adds nothing beyond the superclass call.
    public override fun addToRequestQueue() {

        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<Pharmacy>) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
