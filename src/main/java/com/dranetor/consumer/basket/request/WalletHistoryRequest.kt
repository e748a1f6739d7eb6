/*
 * Requests the stored user's wallet history and forwards the WalletDetails parse result or the
 * ResponseException to an optional listener; a null listener drops both.
 */
package com.dranetor.consumer.basket.request

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.basket.model.WalletDetails
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.AppPreferences

/**
 * The query fixes from=0 and size=100, so each instance asks for that one window only, and the
 * userId is read when the request is built.
 */
class WalletHistoryRequest(private var listener: Listener<WalletDetails?>?) :
    BaseRequest<WalletDetails>(
        "hspackage/secure/getwallethistory?profileId=%s&from=0&size=100".format(AppPreferences.getInstance().userId),
        1,
        0,
        object : TypeToken<WalletDetails>(){}.type,
        WalletHistoryRequest::class.java.canonicalName!!
    ){
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: WalletDetails) {
        listener?.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }
}
