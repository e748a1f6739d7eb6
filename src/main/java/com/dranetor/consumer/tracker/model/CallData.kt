/*
 * Holds a contact number and pin as two immutable, non-null strings.
 */
package com.dranetor.consumer.tracker.model

data class CallData(
    val contactNo: String,
    val pin: String
)
