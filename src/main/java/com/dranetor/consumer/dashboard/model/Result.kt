/*
 * Gson model wrapping a verdict's device integrity section, which may be null.
 */
package com.dranetor.consumer.dashboard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Result(@SerializedName("deviceIntegrity") val integrity: DeviceIntegrity?)
