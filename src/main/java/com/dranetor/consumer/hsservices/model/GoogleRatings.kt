/*
 * Wraps a nullable Result together with its status string and a list of HTML attributions.
 */
package com.dranetor.consumer.hsservices.model

data class GoogleRatings(
    val html_attributions: List<Any>,
    val result: Result?,
    val status: String
)
