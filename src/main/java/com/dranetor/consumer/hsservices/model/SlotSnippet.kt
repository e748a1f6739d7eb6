/*
 * A mutable slot record where only endTime must be given; the other fields default to null or
 * zero.
 */
package com.dranetor.consumer.hsservices.model

data class SlotSnippet(var title: String? = null, var slotDate: Long = 0, var slotTime:Long =0L,var endTime:Long)
