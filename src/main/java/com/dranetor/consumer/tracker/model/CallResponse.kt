/*
 * Pairs a nullable CallData with ResponseStatus; generated equality compares only data.
 */
package com.dranetor.consumer.tracker.model

import com.dranetor.consumer.ResponseStatus

data class CallResponse(
    val data: CallData?
) : ResponseStatus()
