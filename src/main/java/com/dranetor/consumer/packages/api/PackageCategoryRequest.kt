/*
 * Posts a request for the package category list and hands the parsed list to an optional listener,
 * passing errors on the same way. The path has no placeholders, so the format call returns it
 * unchanged.
 */
package com.dranetor.consumer.packages.api

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.request2.BaseRequest
import com.android.volley.Request.Method
import java.util.Locale

class PackageCategoryRequest(private val listener: BaseRequest.Listener<List<PackageResponse>>?) :
    BaseRequest<List<PackageResponse>>(
        String.format(
            Locale.getDefault(),
            "hspackage/getpackagecategorylist"
        ),
        Method.POST,
        0,
        object : TypeToken<List<PackageResponse?>?>() {}.type,
        PackageCategoryRequest::class.java.canonicalName
    ) {

    // Declared public here so callers can queue the request directly.
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<PackageResponse>) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
