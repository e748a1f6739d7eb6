// Stand-in for firebase-analytics-ktx (com.google.firebase.analytics.ktx), which no registry
// serves here: the Firebase.analytics accessor and the event parameter builder.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** The analytics instance (the stand-in needs no Firebase app or context). */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)

/** Collects event parameters into a Bundle. */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: Double) {
        bundle.putDouble(key, value)
    }

    fun param(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
