/*
 * Holds the money side of an invoice: original, discount, tax and final amounts, wallet and
 * cashback use, amounts paid and still due, and the transaction type and source. partialPayment
 * nests another Payment of the same shape. The int fields take their values from the constant
 * groups at the end of the class.
 */
package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.product.model.Taxes;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Payment {

    /**
     * Read from the JSON key "paymentStatus". It holds a PAYMENT_STATUS_* code, from 0 (not paid)
     * to 3 (failed).
     */
    @SerializedName("paymentStatus")
    public int status;
    public String paymentId; // parent Order id or partial payment Id if created order already
    public double originalAmount;
    public double packageDiscountAmount;
    public double otherDiscountAmount;
    public double taxationAmount;
    public double finalAmount;
    public double totalCashbackAmount;
    public double usedWalletAmount;
    public double platformCharges;
    public double privilegeCardCharges;
    public Taxes taxes;
    public String transactionId;
    /**
     * Holds a TransactionTypeSource code.
     */
    public int transactionType;
    public double amountPaid;
    public double amountToBePaid;
    /**
     * Defaults to PAYMENT_SOURCE_CONSUMER_ANDROID (1). A compile-time constant may be used before
     * its declaration.
     */
    public int paymentSource = PAYMENT_SOURCE_CONSUMER_ANDROID;
    /**
     * Has the same type as its owner, so payments can nest to any depth. A fresh Payment leaves
     * this null.
     */
    public Payment partialPayment;
    public double usedPostWalletAmount;
    public double packageCashBackAmount;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionTypeSource {
        /**
         * The codes run 0 to 12 and then jump to 20 for CREDIT, so the values cannot be used as
         * array indexes.
         */
        int NDDFINED = 0;
        int CARD = 1;
        int CASH = 2;
        int ONLINE = 3;
        int PACKAGE = 4;
        int MOBILE = 5;
        int GOOGLE_PAY = 6;
        int PAYTM = 7;
        int PHONEPE = 8;
        int DD = 9;
        int CHEQUE = 10;
        int NEFT = 11;
        int UPI = 12;
        int CREDIT = 20;
    }

    public static final int PAYMENT_STATUS_NOT_PAID = 0;
    public static final int PAYMENT_STATUS_PAID = 1;
    public static final int PAYMENT_STATUS_PENDING = 2;
    public static final int PAYMENT_STATUS_FAILED = 3;
    public static final int PAYMENT_SOURCE_BACKEND = 0;
    public static final int PAYMENT_SOURCE_CONSUMER_ANDROID = 1;
    public static final int PAYMENT_SOURCE_POZ = 2;
    public static final int PAYMENT_SOURCE_PARTNER_PORTAL = 3;
    public static final int PAYMENT_SOURCE_CONSUMER_IOS = 4;
    public static final int PAYMENT_SOURCE_CONSUMER_PORTAL = 5;
}
