/*
 * Fetches one user package history with a GET whose query holds a profile id and a user package
 * id. The parsed result or the error is forwarded to an optional listener.
 */
package com.dranetor.consumer.packages.api

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.model.UserPackageHistory
import com.dranetor.consumer.request2.BaseRequest
import com.android.volley.Request.Method
import java.util.Locale

/**
 * args needs at least two entries, profile id then user package id; both are inserted unescaped,
 * and a null entry prints as the text null.
 */
class UserPackageHistoryRequest(args: Array<String?>, private val listener: BaseRequest.Listener<UserPackageHistory>?) :
    BaseRequest<UserPackageHistory>(
        String.format(
            Locale.getDefault(),
            "hspackage/getuserhspackage?profileId=%s&userPackageId=%s", args[0], args[1]
        ),
        Method.GET,
        0,
        object : TypeToken<UserPackageHistory?>() {}.type,
        PackageCategoryRequest::class.java.canonicalName
    ) {

    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(packageHistory: UserPackageHistory) {
        listener?.onSuccess(packageHistory)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
