/*
 * Holds paging, a search term and location filters for global search; brand and coordinates
 * default from preferences when constructed, coordinates null if unset.
 */
package com.dranetor.consumer.search.model

import com.dranetor.consumer.util.AppPreferences

data class GlobalSearchRequest(
    val size: Int = 20,
    val from: Int = 0,
    var searchTerm: String?,
    val brandId: Long = AppPreferences.getInstance().pocBrandId,
    val lon: Double? = AppPreferences.getInstance().doctorFilter?.address?.location?.latLng?.longitude,
    val lat: Double? = AppPreferences.getInstance().doctorFilter?.address?.location?.latLng?.latitude
)
