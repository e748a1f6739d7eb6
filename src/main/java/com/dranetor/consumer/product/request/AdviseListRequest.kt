/*
 * Builds a GET request for advice entries and hands the parsed list to an optional listener. The
 * four strings in args fill the query, and BaseRequest parses the response into a list of
 * AdviseDetailsResponse before onSuccess or onError is called.
 */
package com.dranetor.consumer.product.request

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

/**
 * args needs at least four elements: ["12","34","true","30"] yields
 * parentProfileId=12&patientProfileId=34&onlyPharmacy=true&daysLimit=30, with from=0 and size=10
 * always fixed.
 */
class AdviseListRequest(args: Array<String>,
                          private val listener: BaseRequest.Listener<List<AdviseDetailsResponse>>?) : BaseRequest<List<AdviseDetailsResponse>>(
        String.format("advice/secure/pharmacy?parentProfileId=%s&patientProfileId=%s&onlyPharmacy=%s&daysLimit=%s&from=0&size=10",args[0],args[1],args[2],args[3]),
        Request.Method.GET,
        object : TypeToken<List<AdviseDetailsResponse>>() {}.type,
        AdviseListRequest::class.java.canonicalName) {

    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    // With a null listener, results and errors are dropped.
    override fun onSuccess(response: List<AdviseDetailsResponse>) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
