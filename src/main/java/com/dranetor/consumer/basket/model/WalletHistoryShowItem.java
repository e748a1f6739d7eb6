/*
 * Immutable value set once in the constructor and read through getters. The class is final and has
 * no setters, so a row's texts can change only by building a new item. priceColor is an int colour
 * stored next to the price text.
 */
package com.dranetor.consumer.basket.model;

/**
 * One row of the wallet history list, with its texts already formatted.
 */
public final class WalletHistoryShowItem {
    private final String title;
    private final String date;
    private final String expiryDate;
    private final String price;
    private final int priceColor;

    public WalletHistoryShowItem(String title, String date, String expiryDate, String price, int priceColor) {
        this.title = title;
        this.date = date;
        this.expiryDate = expiryDate;
        this.price = price;
        this.priceColor = priceColor;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDate() {
        return date;
    }

    public final String getExpiryDate() {
        return expiryDate;
    }

    public final String getPrice() {
        return price;
    }

    public final int getPriceColor() {
        return priceColor;
    }
}
