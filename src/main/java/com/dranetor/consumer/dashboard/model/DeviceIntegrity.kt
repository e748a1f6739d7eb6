/*
 * Gson model holding the device recognition verdict labels, which may be null.
 */
package com.dranetor.consumer.dashboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeviceIntegrity(@SerializedName("deviceRecognitionVerdict") val verdict: List<String>?)
