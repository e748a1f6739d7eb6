package com.dranetor.consumer.packages.api

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.request2.BaseRequest
import com.android.volley.Request.Method
import java.net.URLEncoder
import java.util.Locale

/**
 * args must hold at least two entries, brand id then search text; the brand id is inserted into the query
 * unescaped, the search text is URL-encoded, and null prints as "null".
 */
class PackageSearchRequest(args: Array<String?>, private val listener: BaseRequest.Listener<List<PackageResponse>>?) :
    BaseRequest<List<PackageResponse>?>(
        String.format(
            Locale.getDefault(),
            "hspackage/getpackagebysearch?brandId=%s&search=%s", args[0],
            args[1]?.let { URLEncoder.encode(it, "UTF-8") }
        ),
        Method.POST,
        0,
        object : TypeToken<List<PackageResponse?>?>() {}.type,
        PackageSearchRequest::class.java.canonicalName
    ) {

    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<PackageResponse>?) {
        // A null body is dropped silently, so the listener gets neither success nor error for it.
        if (response != null) {
            listener?.onSuccess(response)
        }
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
