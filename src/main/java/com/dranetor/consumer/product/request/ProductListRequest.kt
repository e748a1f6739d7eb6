/*
 * Acts as an abstract base for requests that return a list of ProductDetails. Subclasses give the
 * URL and may override the method, mode and body, while results and errors reach the optional
 * listener unchanged.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.request2.BaseRequest

/**
 * Defaults are POST, mode 0 and a null body, so a subclass passing only url and listener gets a
 * POST with a null body.
 */
abstract class ProductListRequest(url: String, method: Int = Request.Method.POST, mode: Int = 0,
                         body: String? = null,
                         private val listener: BaseRequest.Listener<List<ProductDetails>>?) : BaseRequest<List<ProductDetails>>(
        url,
        method,
        mode,
        body,
        object : TypeToken<List<ProductDetails>>() {}.type,
        OtherProductsRequest::class.java.canonicalName) {


    public override fun addToRequestQueue() {

        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<ProductDetails>) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
