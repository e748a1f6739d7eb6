/*
 * Mutable location update record; every field defaults to zero, and the coordinates are nullable.
 */
package com.dranetor.consumer.tracker.model

data class PhleboLocationUpdate(
    var empId: Long = 0,
    var empName: Long = 0,
    var latitude: Double? = 0.0,
    var longitude: Double? = 0.0,
    var pocId: Long = 0,
    var time: Long = 0,
    var type: Int = 0
)
