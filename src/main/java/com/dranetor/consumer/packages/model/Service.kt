/*
 * Immutable model of one service entry, pairing an id and name with untyped image and sub-service
 * data.
 */
package com.dranetor.consumer.packages.model

data class Service(
    val imageUrl: Any,
    val serviceId: Int,
    val serviceName: String,
    val subServiceList: Any
)
