/*
 * One discount for a service type: a percentage off, display text, and the covered services.
 */
package com.dranetor.consumer.packages.model

data class Discounts(
    val discountPercent: Int,
    val displayText: String,
    val serviceIdList: List<Int>,
    val serviceList: List<Service>,
    val serviceTypeId: Int,
    val serviceTypeName: String
)
