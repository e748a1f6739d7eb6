/*
 * Holds contact and enquiry fields, all nullable and null by default; status defaults to 0, and
 * type, the only var, defaults to "Enquiry".
 */
package com.dranetor.consumer.model

data class RequestCallBack(val city: String? = null, val email: String? = null, val enquiryFor: String? = null,
                      val mobileNo: String? = null, val name: String? = null, val status: Int = 0,
                      var type: String? = "Enquiry")
