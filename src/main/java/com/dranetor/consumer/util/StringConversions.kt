package com.dranetor.consumer.util

/** The number the text holds, or 0 when it is null or not a whole number. */
fun String?.toLongOrZero(): Long = this?.trim()?.toLongOrNull() ?: 0L

/** Kotlin form of NumberUtils.parseDouble, as the checkout screen imports it. */
fun parseDouble(value: String?): Double = NumberUtils.parseDouble(value)
