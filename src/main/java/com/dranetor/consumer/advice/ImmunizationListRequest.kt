/*
 * Loads immunization or screening preference items for a profile by GET and hands the typed list,
 * or the error, to the listener.
 */
package com.dranetor.consumer.advice

import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.advise.model.ImmunizationVaccineItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request2.BaseRequest
import com.dranetor.consumer.util.AppPreferences

/**
 * args[0] is the profile id and args[1] the type. parentProfileId is read from AppPreferences when
 * the request is built, so a later change of the stored user does not alter this request's path.
 */
class ImmunizationListRequest(
    args: Array<String>,
    private val listener: BaseRequest.Listener<MutableList<ImmunizationVaccineItem>>
) : BaseRequest<MutableList<ImmunizationVaccineItem>>(
    String.format("immunizationadvice/secure/immunizationsorscreeningprefences?profileId=%s&type=%s&parentProfileId=%s",args[0],args[1],AppPreferences.getInstance().userId),
    0, // GET
    object : TypeToken<List<ImmunizationVaccineItem>>() {}.type,
    ImmunizationListRequest::class.java.canonicalName
) {
    public override fun addToRequestQueue() {
        super.addToRequestQueue()
    }

    override fun onSuccess(response: MutableList<ImmunizationVaccineItem>) {
        listener.onSuccess(response)
    }

    override fun onError(exception: ResponseException) {
        listener.onError(exception)
    }


}
