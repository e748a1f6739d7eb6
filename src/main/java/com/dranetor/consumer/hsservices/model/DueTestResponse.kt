/*
 * Holds a nullable list of immunization details plus a date and a day count.
 */
package com.dranetor.consumer.hsservices.model

import com.dranetor.consumer.advise.model.DoctorImmunizationDetailsResponse

data class DueTestResponse(
    val data: List<DoctorImmunizationDetailsResponse>?,
    val date: Long,
    val days: Int
)
