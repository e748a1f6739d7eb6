/*
 * Fetches diet products for one advice id by GET and returns them grouped under string keys. The
 * required listener receives either the map or the ResponseException.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.request2.BaseRequest

/**
 * The TypeToken names LinkedHashMap, so Gson keeps the keys in the order the JSON lists them; for
 * adviceId 7 the path is dietadvice/getdietproductlist?adviceId=7.
 */
class DietBasketRequest(adviceId: Long,
                        private val listener: BaseRequest.Listener<Map<String, List<ProductDetails>>>) : BaseRequest<Map<String, List<ProductDetails>>>(String.format(String.format("dietadvice/getdietproductlist?adviceId=%s", adviceId)),
        Request.Method.GET,
        object : TypeToken<LinkedHashMap<String, List<ProductDetails>>>() {}.type,
        DietBasketRequest::class.java.canonicalName) {

    public override fun addToRequestQueue() {

        super.addToRequestQueue()
    }

    override fun onSuccess(response: Map<String, List<ProductDetails>>) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
