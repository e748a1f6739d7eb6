/*
 * Request body carrying a token and the package name of the running application.
 */
package com.dranetor.consumer.dashboard.model

import androidx.annotation.Keep
import com.dranetor.consumer.HSApplication

@Keep
data class VerifyTokenRequest(
        val token: String? = null,
        val packageName: String = HSApplication.getInstance().packageName)
