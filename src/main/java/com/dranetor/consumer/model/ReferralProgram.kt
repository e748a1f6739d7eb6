/*
 * Holds referral data: firstSession is fixed once built, while referredType and referredBy stay
 * reassignable and default to zero.
 */
package com.dranetor.consumer.model

data class ReferralProgram (val firstSession: Boolean = false,
                            var referredType : Int = 0,
                            var referredBy : Long = 0L
)
