/*
 * Mutable discount entry whose properties all have defaults, so it can be built with no arguments.
 */
package com.dranetor.consumer.basket.model

data class GenericDiscountItem(
    var title: String? = null,
    var id: Long = 0,
    var type: Int = 0,
    var isPackage: Boolean = true,
    var discountAmount: String? = null,
    var isSelect: Boolean = false
)
