@file:JvmName("AnalyticsExtensionsKt")

package com.dranetor.consumer.analytics

import com.dranetor.consumer.basket.model.BasketRequest
import com.google.firebase.analytics.FirebaseAnalytics

/** Kotlin form of AnalyticsEventsKt.logBookingEvent, as the screens call it on Firebase.analytics. */
fun FirebaseAnalytics.logBookingEvent(eventName: String, action: String, labelName: String?,
                                      value: BasketRequest? = null, quantity: Int? = null) =
    AnalyticsEventsKt.logBookingEvent(this, eventName, action, labelName, value, quantity)
