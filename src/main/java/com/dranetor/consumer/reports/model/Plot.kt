/*
 * Holds one graph point: numeric x and y, each with a label.
 */
package com.dranetor.consumer.reports.model

data class Plot(
    val x: Long,
    val xlabel: Any,
    val y: Double,
    val ylabel: Int
)
