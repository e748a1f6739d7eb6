/*
 * An immutable record of one video review; equality compares all five fields.
 */
package com.dranetor.consumer.hsservices.model

data class UserVideoReview(val comment:String, val date:Long, val fName:String, val rating:Int, val videourl:String) {
}
