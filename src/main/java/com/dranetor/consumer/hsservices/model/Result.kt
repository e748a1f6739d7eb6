/*
 * Describes one place with name, address, phones, rating, reviews and links; user_ratings_total
 * and website are its only non-null properties.
 */
package com.dranetor.consumer.hsservices.model

data class Result(
    val business_status: String?,
    val formatted_address: String?,
    val formatted_phone_number: String?,
    val international_phone_number: String?,
    val name: String?,
    val place_id: String?,
    val rating: Double?,
    val reviews: List<Review>?,
    val url: String?,
    val user_ratings_total: Int,
    val website: String
)
