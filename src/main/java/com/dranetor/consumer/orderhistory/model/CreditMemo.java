/*
 * Basket request extended with a memo id and a status code; the constants name status values from
 * new through completed and cancelled, numbered 0 to 5.
 */
package com.dranetor.consumer.orderhistory.model;

import com.dranetor.consumer.basket.model.BasketRequest;

public class CreditMemo extends BasketRequest {
    public int memoStatus;
    public String memoId;

    public static final int STATUS_NEW = 0;
    public static final int STATUS_INITIATED = 1;
    public static final int STATUS_PENDING_APPROVAL = 2;
    public static final int STATUS_REFUND_INITIATED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_CANCELLED = 5;
}
