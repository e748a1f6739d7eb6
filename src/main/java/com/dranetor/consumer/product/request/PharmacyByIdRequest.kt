/*
 * Posts a request for the pharmacies of given product ids and returns the parsed Pharmacy list to
 * an optional listener.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.request2.BaseRequest

/**
 * medicineId goes into the productIds query parameter, so "42" gives
 * pharmacy/getproductdetailsbyid?productIds=42; no body argument is passed, only mode 0 and the
 * list type.
 */
class PharmacyByIdRequest(medicineId: String,
                          private val listener: BaseRequest.Listener<List<Pharmacy>>?) : BaseRequest<List<Pharmacy>>(
        String.format("pharmacy/getproductdetailsbyid?productIds=%s",medicineId),
        Request.Method.POST,
        0,
        object : TypeToken<List<Pharmacy>>() {}.type,
        PharmacyByIdRequest::class.java.canonicalName) {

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
