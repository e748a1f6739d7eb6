/*
 * Builds a GET request for one FAQ category's questions, parses the response into a FaqDetailsItem
 * and hands the result to the constructor's listener.
 */
package com.dranetor.consumer.faq.network

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.faq.model.FaqDetailsItem
import com.dranetor.consumer.request2.BaseRequest

class FaqDetailRequest(
    categoryId: Long,
    mOnGetFAQListListener: BaseRequest.Listener<FaqDetailsItem>,
) : BaseRequest<FaqDetailsItem>(
    String.format("faq/questions?categoryId=%s", categoryId),
    Request.Method.GET,
    object :
        TypeToken<FaqDetailsItem?>() {}.type,
    FaqDetailRequest::class.java.canonicalName
) {
    // Declared public so code outside the class can enqueue the request.
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    // Results are passed on through the listener's onSuccess and onError only.
    private val listener: BaseRequest.Listener<FaqDetailsItem> = mOnGetFAQListListener
    override fun onSuccess(response: FaqDetailsItem) {

        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {

        listener.onError(exception)
    }


}
