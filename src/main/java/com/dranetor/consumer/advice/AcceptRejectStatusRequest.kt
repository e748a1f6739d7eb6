/*
 * Posts the given body to the accept/reject status endpoint and hands either the typed
 * AdviseDetailsResponse or the ResponseException to the listener supplied at construction. Callers
 * start the request through addToRequestQueue.
 */
package com.dranetor.consumer.advice

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

class AcceptRejectStatusRequest(
    body: String,
    private val listener: BaseRequest.Listener<AdviseDetailsResponse>
) : BaseRequest<AdviseDetailsResponse>(
    "advice/secure/acceptrejectstatus",
    1, // POST
    body,
    object : TypeToken<AdviseDetailsResponse>() {}.type,
    AcceptRejectStatusRequest::class.java.canonicalName
) {
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    // Forwards the response unchanged, unlike the details request, which rewrites the PDF URL
    // first.
    override fun onSuccess(response: AdviseDetailsResponse) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }


}
