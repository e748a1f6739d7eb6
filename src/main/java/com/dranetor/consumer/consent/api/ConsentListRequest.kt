/*
 * Fetches a patient's consent list and hands the parsed List<PatientConsent> to an optional
 * listener, which may be null. The three args fill parentProfileId, filterByConsentStatus and
 * consentApprovalStatusconsent in that order, so fewer than three throws. Paging is fixed at
 * from=0, size=20.
 */
package com.dranetor.consumer.consent.api

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.product.request.AdviseListRequest
import com.dranetor.consumer.profile.model.PatientConsent

class ConsentListRequest(
    args: Array<String>,
    private val listener: BaseRequest.Listener<List<PatientConsent>>?
) :
    BaseRequest<List<PatientConsent>>(
        String.format("consent/secure/consents?parentProfileId=%s&filterByConsentStatus=%s&consentApprovalStatusconsent=%s&from=0&size=20", args[0],args[1],args[2]),
        0,
        object : TypeToken<List<PatientConsent>>() {}.type,
        AdviseListRequest::class.java.canonicalName as String
    ) {

    // Overridden only to make queuing callable from outside the class.
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(consents: List<PatientConsent>) {
        listener?.onSuccess(consents)
    }

    override fun onError(exception: ResponseException) {
        listener?.onError(exception)
    }

}
