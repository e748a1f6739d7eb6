/*
 * Holds the hash value returned by the payment hash request in data.
 */
package com.dranetor.consumer.payupro

data class PayUProHash(var data: String? = null)
