/*
 * Sends a prepared body string to the video-booking question-answer update endpoint and relays the
 * ResponseStatus or ResponseException to the listener unchanged.
 */
package com.dranetor.consumer.phr.request

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest

/**
 * body goes to the base request untouched, and the response is parsed into ResponseStatus through
 * the TypeToken.
 */
class VideoBookingQuestionsRequest(body: String, private val listener: BaseRequest.Listener<ResponseStatus>) :
    BaseRequest<ResponseStatus>(
        "basketcontroller/secure/updatequestionansforvideobooking",
        1, 1, body,
        object : TypeToken<ResponseStatus?>() {}.getType(),
        VideoBookingQuestionsRequest::class.java.getCanonicalName()
    ) {

    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: ResponseStatus) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
