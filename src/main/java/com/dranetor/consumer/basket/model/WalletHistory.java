/*
 * Plain record with public fields and no logic. Every amount is a whole int and both dates are
 * longs, and no formatting or checks are applied here.
 */
package com.dranetor.consumer.basket.model;

/**
 * One wallet movement of an order: cash back credited, and wallet points used before and after
 * payment. The order is a booking (bookingType) or a cart purchase (cartItemType).
 */
public class WalletHistory {
    public long date;
    public long expireByDate;
    public int cashBackAmount;
    public boolean referalCashBack;
    public int usedWalletAmount;
    public int usedPostWalletAmount;
    public int bookingType;
    public int cartItemType;
    public int cancellationStatus;
}
