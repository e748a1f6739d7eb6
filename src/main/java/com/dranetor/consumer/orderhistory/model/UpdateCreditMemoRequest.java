/*
 * Mutable request body for changing a credit memo. It ties a delivery request, order, base
 * invoice, address and cart item to an action status, an update time and an order type. Every
 * field is read and written only through plain accessors, with no validation.
 */
package com.dranetor.consumer.orderhistory.model;

import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.profile.model.Address;

public final class UpdateCreditMemoRequest {
    /**
     * These status codes are numbered differently from CreditMemo's: here completed is 1 and
     * cancelled is 4, while CreditMemo uses 4 and 5, so the two sets cannot be used in place of
     * each other.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_PENDING_APPROVAL = 2;
    public static final int STATUS_APPROVED = 3;
    public static final int STATUS_CANCELLED = 4;
    /**
     * Companion has only a private constructor and no members, so this field holds its single
     * instance.
     */
    public static final Companion Companion = new Companion();

    private long deliveryRequestId;
    /**
     * No code here ties actionStatus to the STATUS_ constants above; any int is stored.
     */
    private int actionStatus;
    private long updatedTime;
    private Address address;
    private CartItem cartItem;
    private String baseInvoiceId;
    private String orderId;
    private int orderType;

    public final int getActionStatus() {
        return this.actionStatus;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final String getBaseInvoiceId() {
        return this.baseInvoiceId;
    }

    public final CartItem getCartItem() {
        return this.cartItem;
    }

    public final long getDeliveryRequestId() {
        return this.deliveryRequestId;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final long getUpdatedTime() {
        return this.updatedTime;
    }

    public final void setActionStatus(int i) {
        this.actionStatus = i;
    }

    public final void setAddress(Address addressVar) {
        this.address = addressVar;
    }

    public final void setBaseInvoiceId(String str) {
        this.baseInvoiceId = str;
    }

    public final void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }

    public final void setDeliveryRequestId(long j) {
        this.deliveryRequestId = j;
    }

    public final void setOrderId(String str) {
        this.orderId = str;
    }

    public final void setOrderType(int i) {
        this.orderType = i;
    }

    public final void setUpdatedTime(long j) {
        this.updatedTime = j;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
