/*
 * Fetches the dashboard landing data for one profile as an AdvertiseResponse. It hands success or
 * error to an optional listener, and drops the outcome when the listener is null.
 */
package com.dranetor.consumer.dashboard.request

import com.dranetor.consumer.dashboard.model.AdvertiseResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

class AdvertiseRequest(profileId: Long, private val listener: BaseRequest.Listener<AdvertiseResponse>?) : BaseRequest<AdvertiseResponse>(
        String.format("dashboard/landing?id=%d", profileId),
        0, // request method
        AdvertiseResponse::class.java,
        AdvertiseRequest::class.java.canonicalName as String) {

    /**
     * Made public so callers can enqueue the request; it only delegates to the base class.
     */
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: AdvertiseResponse) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
