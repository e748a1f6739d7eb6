/*
 * Posts the given body to the payment hash endpoint through BaseRequest, which parses the reply
 * into PayUProHash, and relays success or error to the optional listener; a null listener drops
 * the result.
 */
package com.dranetor.consumer.payupro

import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

class GetHashOperation(body: String, var mGetHashOperation: BaseRequest.Listener<PayUProHash>?) :
    BaseRequest<PayUProHash>("payment/payu/hash", 1, 1, body,
            PayUProHash::class.java, GetHashOperation::class.java.canonicalName as String) {

    override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onError(exception: ResponseException) {
        mGetHashOperation?.onError(exception)
    }

    override fun onSuccess(response: PayUProHash) {
        mGetHashOperation?.onSuccess(response)
    }
}
