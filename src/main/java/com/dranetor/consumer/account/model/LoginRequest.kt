/*
 * Holds the login request; the referral type and referrer default to the stored referral program's
 * values when the object is built.
 */
package com.dranetor.consumer.account.model

import com.dranetor.consumer.util.AppPreferences

data class LoginRequest(
  var username: String?=null,
  var password: String?=null,
  var otpNumber: String?=null,
  var referredType: Int = AppPreferences.getInstance().referralProgram.referredType,
  var referredBy: Long = AppPreferences.getInstance().referralProgram.referredBy,
  var source: Int = 1
)
