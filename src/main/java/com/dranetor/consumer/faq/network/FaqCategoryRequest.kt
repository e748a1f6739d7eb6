/*
 * Builds a GET request to the faq/categories path. The base request parses the response, using the
 * TypeToken type, into a list of FaqListItem, and the constructor's listener receives the result.
 */
package com.dranetor.consumer.faq.network

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.faq.model.FaqListItem
import com.dranetor.consumer.request2.BaseRequest

class FaqCategoryRequest(mOnGetFAQListListener: BaseRequest.Listener<List<FaqListItem>>) :
    BaseRequest<List<FaqListItem>>(
        String.format("faq/categories"),
        Request.Method.GET,
        object : TypeToken<List<FaqListItem>>() {}.type,
        FaqCategoryRequest::class.java.canonicalName
    ) {
    // Overridden only to declare it public, so code outside the class can enqueue the request.
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    // Forwards base request results to the caller through onSuccess and onError.
    private val listener: BaseRequest.Listener<List<FaqListItem>> = mOnGetFAQListListener
    override fun onSuccess(response: List<FaqListItem>) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
