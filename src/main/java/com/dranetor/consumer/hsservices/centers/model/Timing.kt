/*
 * Pairs two non-null strings, days and times, as one timing entry.
 */
package com.dranetor.consumer.hsservices.centers.model

data class Timing(
    val days: String,
    val times: String,
)
