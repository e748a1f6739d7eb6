/*
 * Mutable pair of nullable strings for an invoice count and URL, both null by default.
 */
package com.dranetor.consumer.basket.model

data class InvoiceItem(
    var invoiceCount: String? = null,
    var invoiceURL: String? = null
)
