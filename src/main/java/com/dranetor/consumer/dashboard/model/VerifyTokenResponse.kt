/*
 * Response wrapper whose result stays null when it is not supplied.
 */
package com.dranetor.consumer.dashboard.model

import androidx.annotation.Keep

@Keep
data class VerifyTokenResponse(val result: Result? = null)
