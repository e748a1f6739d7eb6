/*
 * Response envelope whose payload is a single Double, plus a status code and message.
 */
package com.dranetor.consumer.packages.model

data class BasePrivilegeResponse(
    val data: Double,
    val statusCode: Int,
    val statusMessage: String
)
