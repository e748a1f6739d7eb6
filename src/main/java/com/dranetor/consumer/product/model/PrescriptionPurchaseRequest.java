/*
 * Pairs a cart item with the status details of an uploaded file in one request object. Both fields
 * start null, and the accessors store and return them as given.
 */
package com.dranetor.consumer.product.model;

import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.reports.model.UploadFileStatusRequest;

public final class PrescriptionPurchaseRequest {
    public final CartItem getCartItem() {
        return this.cartItem;
    }

    public final void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }

    public final UploadFileStatusRequest getFileUrlDetails() {
        return this.fileUrlDetails;
    }

    public final void setFileUrlDetails(UploadFileStatusRequest fileUrlDetails) {
        this.fileUrlDetails = fileUrlDetails;
    }



    private CartItem cartItem;

    private UploadFileStatusRequest fileUrlDetails;



}
