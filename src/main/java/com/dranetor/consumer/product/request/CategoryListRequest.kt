/*
 * Posts a category id list as the request body and delivers the parsed ProductCategory list to a
 * required listener, which gets success and error unchanged.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.product.model.ProductCategory
import com.dranetor.consumer.request2.BaseRequest

/**
 * categoryIdList is sent as the body as given, and the anonymous TypeToken keeps the full
 * List<ProductCategory> type so Gson can build the list despite erasure.
 */
class CategoryListRequest(categoryIdList: String,
                          private val listener: BaseRequest.Listener<List<ProductCategory>>) : BaseRequest<List<ProductCategory>>(
        "product/getproductcategory",
        Request.Method.POST,
        1,
        categoryIdList,
        object : TypeToken<List<ProductCategory>>() {}.type,
        CategoryListRequest::class.java.canonicalName) {

    public override fun addToRequestQueue() {

        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<ProductCategory>) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
