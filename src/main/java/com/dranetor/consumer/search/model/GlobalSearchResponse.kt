/*
 * Holds the four result lists a global search returns, each of which may be null.
 */
package com.dranetor.consumer.search.model

import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.product.model.ProductDetails

import com.google.gson.annotations.SerializedName

data class GlobalSearchResponse(
    val doctorList: List<HealthServiceResponse>?,
    val pharmacyList: List<Pharmacy>?,
    val productList: List<ProductDetails>?,
    @SerializedName("investigationdetailsListNew")
    val investigationdetailsList: List<WellBeingServiceResponse>?,
)
