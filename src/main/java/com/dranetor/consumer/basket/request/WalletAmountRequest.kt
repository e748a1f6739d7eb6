/*
 * Builds a secured wallet-amount request for the stored user and forwards the parsed WalletDetails
 * or the ResponseException to an optional listener. The URL takes AppPreferences' userId once, at
 * construction, so a later change of user needs a new instance.
 */
package com.dranetor.consumer.basket.request

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.basket.model.WalletDetails
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.AppPreferences

class WalletAmountRequest(private var listener: Listener<WalletDetails?>?) :
    BaseRequest<WalletDetails>(
        "hspackage/secure/getwalletamount?profileId=%s".format(AppPreferences.getInstance().userId),
        1,
        0,
        object : TypeToken<WalletDetails>(){}.type,
        WalletAmountRequest::class.java.canonicalName!!
    ){
    // Declared public here so callers can enqueue the request; it only delegates to the base
    // implementation.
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
