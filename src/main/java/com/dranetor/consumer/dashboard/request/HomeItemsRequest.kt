/*
 * Requests the dashboard home items for a brand, profile and pin code, and passes the parsed list
 * or the error to a required listener.
 */
package com.dranetor.consumer.dashboard.request

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

/**
 * args must hold at least three values, in the order brandId, profileId, pinCode. With fewer,
 * building the URL throws ArrayIndexOutOfBoundsException. For example, ["1","7","500001"] gives
 * brandId=1&profileId=7&pinCode=500001, with the values inserted unencoded.
 */
class HomeItemsRequest(args: Array<String>, private val mOnGetFeaturesListListener: BaseRequest.Listener<List<NewDashboardItem>>):
        BaseRequest<List<NewDashboardItem>>(
        String.format("dashboard/homeitems?brandId=%s&profileId=%s&pinCode=%s", args[0], args[1], args[2]),
        0, // request method
        object : TypeToken<List<NewDashboardItem>>() {}.type,
        HomeItemsRequest::class.java.canonicalName as String
) {
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: List<NewDashboardItem>) {
        mOnGetFeaturesListListener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        mOnGetFeaturesListListener.onError(exception)
    }
}
