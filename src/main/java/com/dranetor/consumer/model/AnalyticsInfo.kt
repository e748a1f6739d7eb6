/*
 * Holds an event name, an optional action and an optional basket request; only eventName has no
 * default and must always be passed.
 */
package com.dranetor.consumer.model

import com.dranetor.consumer.basket.model.BasketRequest

data class AnalyticsInfo(val eventName: String?,
                    val action : String? = null,
                    val basketResponse: BasketRequest? = null)
