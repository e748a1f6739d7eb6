/*
 * Mutable holder for an order id, its invoice id and its base invoice id, each a nullable String
 * read and written through plain getters and setters with no checks.
 */
package com.dranetor.consumer.orderhistory.model;

public final class OrderSnippetResponse {
    private String orderId;
    private String baseInvoiceId;
    private String invoiceId;

    public final String getBaseInvoiceId() {
        return this.baseInvoiceId;
    }

    public final String getInvoiceId() {
        return this.invoiceId;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setBaseInvoiceId(String str) {
        this.baseInvoiceId = str;
    }

    public final void setInvoiceId(String str) {
        this.invoiceId = str;
    }

    public final void setOrderId(String str) {
        this.orderId = str;
    }
}
