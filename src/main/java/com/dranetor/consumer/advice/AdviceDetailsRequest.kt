/*
 * Fetches advice details by GET, either for a new advice of a given type or for an existing advice
 * by its id, and always adds the stored user id as parentProfileId. Both constructors build the
 * path and store the listener, then share the same callbacks. On success the PDF URL is expanded
 * before the listener sees the response.
 */
package com.dranetor.consumer.advice

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.FileUrlUtils
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.AppPreferences
import java.util.Locale

class AdviceDetailsRequest : BaseRequest<AdviseDetailsResponse> {

    /**
     * Each constructor body sets this after super(...), so it is assigned whichever constructor is
     * used.
     */
    private lateinit var listener: BaseRequest.Listener<AdviseDetailsResponse>

    constructor (
        profileId: String,
        detailsType: Int,
        listener: BaseRequest.Listener<AdviseDetailsResponse>
    ) : super(
        java.lang.String.format(
            Locale.US,
            "advice/secure/getnewadvicedetails?profileId=%s&adviceType=%d&parentProfileId=%s",
            profileId,
            detailsType,
            AppPreferences.getInstance().userId),
        0, // GET
        object : TypeToken<AdviseDetailsResponse>() {}.type,
        AdviceDetailsRequest::class.java.canonicalName
    ) {
        this.listener = listener
    }

    /**
     * For example, profileId "p1", adviceId 42 and detailsType 3 give
     * getadvicedetails?profileId=p1&adviceId=42&adviceType=3&parentProfileId= followed by the
     * stored user id.
     */
    constructor(
        profileId: String,
        adviceId: Long,
        detailsType: Int,
        listener: BaseRequest.Listener<AdviseDetailsResponse>
    ) : super(
        java.lang.String.format(
            Locale.getDefault() ,
            "advice/secure/getadvicedetails?profileId=%s&adviceId=%s&adviceType=%s&parentProfileId=%s",
            profileId,
            adviceId,
            detailsType,
            AppPreferences.getInstance().userId
        ),
        0, // GET
        object : TypeToken<AdviseDetailsResponse>() {}.type,
        AdviceDetailsRequest::class.java.canonicalName
    ) {
        this.listener = listener
    }


    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: AdviseDetailsResponse) {
        // Only a non-null advisePdfUrl is passed through FileUrlUtils.buildFileUrl, and a null one
        // stays null.
        response.advisePdfUrl?.let {
            response.advisePdfUrl = FileUrlUtils.buildFileUrl(it)
        }
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }
}
