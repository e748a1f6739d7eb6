/*
 * Posts a caller-built body to the medicine details endpoint and passes the single parsed
 * ProductInfo to an optional listener.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.ProductInfo
import com.dranetor.consumer.request2.BaseRequest

/**
 * ProductInfo is not generic, so its Class object is enough for parsing and no TypeToken is
 * needed; a null listener drops both results and errors.
 */
class MedicinesDetailsRequest (body : String,
                               private val listener: BaseRequest.Listener<ProductInfo>?) : BaseRequest<ProductInfo>(
        "symptomadvice/secure/getmedicinesdetailsbasedonstatecities",
        Request.Method.POST,
        body,
        ProductInfo::class.java,
        MedicinesDetailsRequest::class.java.canonicalName) {

    public override fun addToRequestQueue() {

        super.addToRequestQueue()
    }

    override fun onSuccess(response: ProductInfo) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
