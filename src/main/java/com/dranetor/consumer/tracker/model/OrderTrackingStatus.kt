/*
 * Mutable tracking display settings; every field has a default, so a no-argument constructor
 * exists.
 */
package com.dranetor.consumer.tracker.model

data class OrderTrackingStatus(
    var enable: Boolean = false,
    var imageURL: String? = null,
    var number: String? = null,
    var title: String? = null,
    var header: String? = null,
    var subHeader: String? = null,
    var message: String? = null,
    var isCallMaskEnable :Boolean= false,
)
