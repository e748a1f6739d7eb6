/*
 * Wraps a single optional hashString value that defaults to null.
 */
package com.dranetor.consumer.payupro

data class PayUProHashRequest(var hashString: String? = null)
