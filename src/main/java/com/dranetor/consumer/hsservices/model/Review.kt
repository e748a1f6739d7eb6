/*
 * Holds one review's author details, rating, text and time as immutable values; equality compares
 * every field.
 */
package com.dranetor.consumer.hsservices.model

data class Review(
    val author_name: String,
    val author_url: String,
    val language: String,
    val profile_photo_url: String,
    val rating: Double,
    val relative_time_description: String,
    val text: String,
    val time: Int
    )
