/*
 * Pairs a nullable id, defaulting to 0, with a mode that defaults to 4.
 */
package com.dranetor.consumer.hsservices.centers.model

data class CenterItem(val id: Int? = 0, val mode: Int = 4)
