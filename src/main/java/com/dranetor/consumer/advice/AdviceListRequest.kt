/*
 * Requests one page of advice items for a profile by GET and passes the typed list, or the error,
 * straight to the listener.
 */
package com.dranetor.consumer.advice

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.advise.model.HealthAdviseItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

/**
 * params must hold at least four entries, in this order: profile id, status, time and scroll
 * position. Fewer entries make construction throw. The offset is always 30.
 */
class AdviceListRequest(
    params: Array<String>,
    private val listener: BaseRequest.Listener<MutableList<HealthAdviseItem>>
) : BaseRequest<MutableList<HealthAdviseItem>>(
    String.format("advice/secure/list?profileId=%s&status=%s&time=%s&scrollposition=%s&offset=30",params[0],params[1],params[2],params[3]),
    0, // GET
    object : TypeToken<MutableList<HealthAdviseItem>>() {}.type,
    AdviceListRequest::class.java.canonicalName
) {
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: MutableList<HealthAdviseItem>) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }


}
