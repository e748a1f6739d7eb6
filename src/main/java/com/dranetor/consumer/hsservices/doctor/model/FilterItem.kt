/*
 * Pairs a filter type code with an optional title; the default type 0 matches none of the four
 * companion codes.
 */
package com.dranetor.consumer.hsservices.doctor.model

data class FilterItem(var type: Int = 0, var title: String? = null) {

    companion object {
        const val FILTER_TYPE_GENDER = 1
        const val FILTER_TYPE_EXPERIENCE = 2
        const val FILTER_TYPE_PRICE = 3
        const val FILTER_TYPE_LANGUAGE = 4
    }

}
